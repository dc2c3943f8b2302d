/*
 * Turns incoming Firebase Cloud Messaging data payloads into high-priority notifications and
 * reports each refreshed registration token to a server. onMessageReceived copies the payload
 * fields into the instance fields, fetches the image, and passes everything to sendNotification.
 * That method builds a big-picture notification and also sets custom collapsed and expanded
 * RemoteViews layouts. sendNotification reads the imageUri field directly, so it relies on
 * onMessageReceived having set it first, and it downloads the image again for each custom view.
 * onNewToken hands the token to sendRegistrationToServer, which sends it with the package name and
 * version code in one Volley GET request.
 */
package com.calbezo.bangaloremarketprices

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.text.Html
import android.util.Base64
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.DateFormat
import java.util.Date
import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {
    internal var title: String? = null
    internal var subtitle: String? = null
    internal var message: String? = null
    internal var imageUri: String? = null
    internal var chal_id: String? = null
    internal var pid: String? = null
    internal var bitmap: Bitmap? = null
    /**
     * Both views are assigned fresh in every sendNotification call before use; reading either one
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var contentViewBig : RemoteViews
    lateinit var contentViewSmall : RemoteViews
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token1: " + token)

        // Send the new token to the app server.
        sendRegistrationToServer(token)
    }
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The !! throws NullPointerException when the message carries no sender, before any
        // payload field is read.
        Log.d(TAG, "From: " + remoteMessage.from!!)
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }
        // Check if message contains a notification payload.
        if (remoteMessage.notification!=null) {
            // A notification payload without a body also throws here because of the second !!.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body!!)
        }
        // Only the data payload drives the notification; the notification payload is logged but
        // otherwise unused.
        // A missing title or message is shown as empty text, as Html.fromHtml takes no null.
        title = remoteMessage.data["title"] ?: ""
        subtitle = remoteMessage.data["subtitle"]
        message = remoteMessage.data["message"] ?: ""
        imageUri = remoteMessage.data["image"]
        pid = remoteMessage.data["pid"]
        val anotherActivity = remoteMessage.data["AnotherActivity"]
        // A missing or unreachable image gives null, and the notification is still posted without
        // a picture.
        bitmap = getBitmapfromUrl(imageUri)
        sendNotification(title, subtitle,message, bitmap, anotherActivity,pid)
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    @SuppressLint("WrongViewCast")
    private fun sendNotification(
        title: String?,
        subtitle: String?,
        messageBody: String?,
        image: Bitmap?,
        anotherActivity: String?,
        pid: String?
    ) {

        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("AnotherActivity", anotherActivity)
        intent.putExtra("pid",pid)
        // The value falls in 1000..9998 and serves both as the notification id and as the request
        // code of the PendingIntent that opens the activity.
        val notificationId = generateRandom()
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, DEFAULT_NOTIFICATION_CHANNEL)
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
        val largeStyle = NotificationCompat.BigTextStyle()
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setAutoCancel(true)
        bigPictureStyle.setBigContentTitle(Html.fromHtml(title))
        notificationBuilder.setContentTitle(Html.fromHtml(title))
        bigPictureStyle.setSummaryText(Html.fromHtml(messageBody))
        notificationBuilder.setContentText(Html.fromHtml(messageBody))
        bigPictureStyle.setBigContentTitle(Html.fromHtml(title))
        bigPictureStyle.setSummaryText(Html.fromHtml(messageBody))
        bigPictureStyle.bigPicture(image)
        notificationBuilder.setStyle(bigPictureStyle)
        notificationBuilder.setLargeIcon(image)
        notificationBuilder.priority = Notification.PRIORITY_HIGH
        // The pid extra is already set above for every message, so this block only adds the
        // pushNotification flag, and only when pid is non-empty. It has to run before the
        // PendingIntent below is created so that the flag is included.
        if (pid != null && !pid.isEmpty()) {
            intent.putExtra("pid", pid)
            intent.putExtra("pushNotification",true)
        }

        // PendingIntent matching ignores extras, so giving each notification its own request code
        // keeps a new notification from reusing an earlier intent and its extras.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT))
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = getString(R.string.default_notification_channel_id)

        contentViewBig = RemoteViews(packageName,R.layout.custom_notification)
        contentViewSmall = RemoteViews(packageName,R.layout.custom_notification_small)
        contentViewBig.setImageViewBitmap(R.id.image_pic,getBitmapfromUrl(imageUri))
        contentViewSmall.setImageViewBitmap(R.id.image_pic,getBitmapfromUrl(imageUri))
        // A title of "<b>Onion</b>" appears here as "Onion : " followed by the app name, while the
        // collapsed view gets the styled title without the suffix.
        contentViewBig.setTextViewText(R.id.fcm_title,Html.fromHtml(title).toString() + " : " + resources.getString(R.string.app_name))
        contentViewSmall.setTextViewText(R.id.fcm_title,Html.fromHtml(title))
        // Only the time of day is shown, in the device's default locale, as the moment the
        // notification was built.
        val time = DateFormat.getTimeInstance().format(Date()).toString()

        contentViewBig.setTextViewText(R.id.fcm_time, time)
        notificationBuilder.setCustomBigContentView(contentViewBig)
        notificationBuilder.setCustomContentView(contentViewSmall)
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "orio")
            val channelName = "My Default Notifications"
            val channel =  NotificationChannel(
                DEFAULT_NOTIFICATION_CHANNEL,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "Default Channel"
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(0L, 1000L, 500L, 1000L)
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    fun generateRandom(): Int {
        val random = Random()
        // nextInt(8999) returns 0..8998, so adding 1000 gives 1000..9998. For example, a draw of
        // 4321 becomes 5321.
        return random.nextInt(9999 - 1000) + 1000
    }
    private val DEFAULT_NOTIFICATION_CHANNEL = "default_notification_channel"


    /**
     * Any failure is caught and returns null, including a null or malformed address, a scheme that
     * fails the HttpURLConnection cast, or an I/O error. BitmapFactory.decodeStream also returns
     * null for data it cannot decode.
     */
    fun getBitmapfromUrl(imageUrl: String?): Bitmap? {
        return try {
            val url = URL(imageUrl)
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            val input: InputStream = connection.getInputStream()
            // use closes the stream once decoding finishes, and also then releases the connection
            // while the decoded bitmap is kept as the result.
            input.use { BitmapFactory.decodeStream(it) }.also { connection.disconnect() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    private fun sendRegistrationToServer(token: String?) {
        Log.i(TAG, "token1: " + token!!)

        var packageName = applicationContext.getPackageName()

        // This stays "FF" when the package lookup fails, so the server receives that marker
        // instead of a number.
        var versionCode: String = "FF"

        try {
            versionCode = Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace();
        }

        val queue = Volley.newRequestQueue(this)

        // The token is appended directly after the decoded resource text, followed by the pkg and
        // vc query parameters. The decoded text must therefore end exactly where the token value
        // begins.
        val fcm_url = decodeBase64(getBaseContext().getString(R.string.fcm_tok_url))+token+"&pkg="+packageName+"&vc="+versionCode;

        Log.i(TAG, "token1: $fcm_url");

        // Both the response and any error are ignored apart from stopping the queue, so a failed
        // registration is not retried here.
        val stringRequest = StringRequest(Request.Method.GET, fcm_url,
            Response.Listener<String> { response ->
                queue.stop()
            },
            Response.ErrorListener { queue.stop() })
        // A new queue is made on every call, and each listener stops it after this single request,
        // so it does not keep running between token refreshes.
        queue.add(stringRequest);
    }

    /**
     * The result is read as UTF-8. Text that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    fun decodeBase64(str:String): String {
        val decodedBytes = Base64.decode(str, Base64.DEFAULT)
        return String(decodedBytes)
    }
    companion object {
        private var TAG = "FirebaseMessageService"
    }

}
