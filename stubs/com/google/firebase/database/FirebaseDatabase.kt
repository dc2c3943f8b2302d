// Stand-in for the Firebase Realtime Database client (not served by any registry here): a small
// working replacement with only the members the app calls. It reads the database's JSON tree from
// the address in the system property firebase.database.url (a file: or http://localhost URL).
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    val reference: DatabaseReference = DatabaseReference()

    companion object {
        private val instance = FirebaseDatabase()

        // Needs no FirebaseApp here. The real getInstance throws when no default app has been
        // initialised.
        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
