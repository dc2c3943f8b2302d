// Stand-in for Firebase Cloud Messaging: a received message, its sender, data payload and optional
// notification payload.
package com.google.firebase.messaging

class RemoteMessage(
    val from: String?,
    val data: Map<String, String>,
    val notification: Notification? = null
) {
    /**
     * Only the body here. Firebase's Notification also carries a title, icon and more.
     */
    class Notification(val body: String?)
}
