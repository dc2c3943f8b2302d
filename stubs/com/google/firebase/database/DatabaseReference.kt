// Stand-in for the Firebase Realtime Database client: the root reference. Each listener gets the
// tree read from firebase.database.url on the main thread after addValueEventListener returns, or
// onCancelled when the read fails.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.net.URL

class DatabaseReference internal constructor() {
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        Handler(Looper.getMainLooper()).post {
            val tree = try {
                val url = System.getProperty("firebase.database.url")
                    ?: throw IllegalStateException("firebase.database.url is not set")
                toValue(JSONTokener(URL(url).readText()).nextValue())
            } catch (e: Exception) {
                listener.onCancelled(DatabaseError(e.toString()))
                return@post
            }
            listener.onDataChange(DataSnapshot(null, tree))
        }
        return listener
    }

    private fun toValue(json: Any?): Any? = when (json) {
        is JSONObject -> json.keys().asSequence().associateWith { toValue(json.get(it)) }
        is JSONArray -> (0 until json.length()).map { toValue(json.get(it)) }
        JSONObject.NULL -> null
        else -> json
    }
}
