// Stand-in for Firebase Cloud Messaging (not served by any registry here): the service that the
// host hands messages and new tokens to. Delivering them is the host's part: a caller invokes
// onMessageReceived or onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
