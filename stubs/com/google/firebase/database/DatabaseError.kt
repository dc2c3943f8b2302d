// Stand-in for the Firebase Realtime Database client: why a read failed.
package com.google.firebase.database

/**
 * Only a message here. Firebase's DatabaseError also carries a code and details.
 */
class DatabaseError(val message: String)
