// Stand-in for the Firebase Realtime Database client: the root reference. Each registered listener
// gets the tree read from firebase.database.url on the main thread after addValueEventListener
// returns, and again whenever a read a second later finds it changed, until the listener is
// removed; a failed read calls onCancelled and drops the listener.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.net.URL

class DatabaseReference internal constructor() {
    private val listeners = mutableSetOf<ValueEventListener>()

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        listeners.add(listener)
        watch(listener, null, true)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        listeners.remove(listener)
    }

    private fun watch(listener: ValueEventListener, last: Any?, first: Boolean) {
        // The file is read on the main looper, blocking it. The Firebase client does its network
        // work on its own thread and only calls back on the main one.
        Handler(Looper.getMainLooper()).postDelayed({
            if (listener !in listeners) return@postDelayed
            val tree = try {
                val url = System.getProperty("firebase.database.url")
                    ?: throw IllegalStateException("firebase.database.url is not set")
                toValue(JSONTokener(URL(url).readText()).nextValue())
            } catch (e: Exception) {
                listeners.remove(listener)
                listener.onCancelled(DatabaseError(e.toString()))
                return@postDelayed
            }
            // Changes are found by polling once a second, so a change undone within that second is
            // never reported. The Firebase client is sent changes by its server.
            if (first || tree != last) listener.onDataChange(DataSnapshot(null, tree))
            watch(listener, tree, false)
        }, if (first) 0L else 1000L)
    }

    private fun toValue(json: Any?): Any? = when (json) {
        is JSONObject -> json.keys().asSequence().associateWith { toValue(json.get(it)) }
        is JSONArray -> (0 until json.length()).map { toValue(json.get(it)) }
        JSONObject.NULL -> null
        else -> json
    }
}
