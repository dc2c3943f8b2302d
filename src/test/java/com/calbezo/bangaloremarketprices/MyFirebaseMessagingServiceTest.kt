/*
 * Robolectric tests of MyFirebaseMessagingService. receive() hands a RemoteMessage to
 * onMessageReceived and requires exactly one posted notification and a vibrating
 * default_notification_channel. Tests then inspect the title and text, the expanded and collapsed
 * RemoteViews, and the PendingIntent that opens MainActivity. serve() starts a JDK HttpServer on
 * localhost that answers the notification image fetch and the token registration request.
 * stopServer stops it after each test.
 */
package com.calbezo.bangaloremarketprices

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    /**
     * JUnit builds a new test instance per method, so each test gets a fresh service.
     */
    private val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
    /**
     * Stays null when a test starts no server; stopServer then does nothing.
     */
    private var server: HttpServer? = null

    @After
    fun stopServer() {
        // stop(0) closes the server without waiting for open exchanges.
        server?.stop(0)
    }

    /** Serves [body] for every request on localhost:[port] and keeps the last request's URI. */
    private fun serve(port: Int, body: ByteArray, seen: AtomicReference<URI>, arrived: CountDownLatch): Int {
        // Port 0 lets the system pick a free port. Backlog 0 means the system default.
        val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
        // The "/" context matches every path, so any request gets the same body.
        server.createContext("/") { exchange ->
            seen.set(exchange.requestURI)
            // With an empty body the length is 0, which makes the JDK server use chunked encoding;
            // closing the stream then ends the response.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
            // Counted down only after the body is written, so a waiting test knows the request was
            // fully served.
            arrived.countDown()
        }
        server.start()
        this.server = server
        // Returns the port actually bound, which differs from the argument when port 0 was given.
        return server.address.port
    }

    private fun receive(data: Map<String, String>): Notification {
        // "1234" is the sender; data is the payload the service reads.
        service.onMessageReceived(RemoteMessage("1234", data))
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications
        assertEquals(1, posted.size)
        val channel = manager.getNotificationChannel("default_notification_channel")
        assertTrue(channel.shouldVibrate())
        // The pattern reads: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
        assertArrayEquals(longArrayOf(0L, 1000L, 500L, 1000L), channel.vibrationPattern)
        return posted[0]
    }

    @Test
    fun pushMessagePostsANotificationThatOpensMainActivity() {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        val png = File("src/main/res/mipmap/ic_launcher.png").readBytes()
        val port = serve(0, png, AtomicReference(), CountDownLatch(1))
        val notification = receive(mapOf("title" to "Onion prices fall", "subtitle" to "Today",
            "message" to "Bellary onion at 28", "image" to "http://localhost:$port/onion.png", "pid" to "42"))
        assertEquals("default_notification_channel", notification.channelId)
        assertEquals("Onion prices fall", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Bellary onion at 28", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // RemoteViews.apply inflates the layout into real views so its texts and image can be
        // read.
        val big = notification.bigContentView.apply(service, FrameLayout(service))
        // The expanded title appends " : " and the app name; the collapsed title below does not.
        assertEquals("Onion prices fall : " + service.getString(R.string.app_name),
            big.findViewById<TextView>(R.id.fcm_title).text.toString())
        assertTrue(big.findViewById<TextView>(R.id.fcm_time).text.isNotEmpty())
        // A bitmap is present only if the image was fetched from the local server and decoded.
        assertNotNull((big.findViewById<ImageView>(R.id.image_pic).drawable as BitmapDrawable).bitmap)
        val small = notification.contentView.apply(service, FrameLayout(service))
        assertEquals("Onion prices fall", small.findViewById<TextView>(R.id.fcm_title).text.toString())
        // savedIntent is the intent wrapped by the content PendingIntent.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertEquals("42", opens.getStringExtra("pid"))
        assertTrue(opens.getBooleanExtra("pushNotification", false))
    }

    @Test
    fun pushMessageWithoutAnImageIsStillPosted() {
        // Carries no "image" key, so no fetch is made.
        val notification = receive(mapOf("title" to "Prices updated", "message" to "See today's prices", "pid" to "7"))
        assertEquals("Prices updated", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun pushMessageWithoutTitleOrMessageIsStillPosted() {
        // receive's own assertions are the whole check.
        receive(mapOf("pid" to "7"))
    }

    @Test
    fun newTokenIsSentToTheRegistrationAddress() {
        val seen = AtomicReference<URI>()
        val arrived = CountDownLatch(1)
        // Uses a fixed port rather than 0 because the service picks the address. The test passes
        // only if that address is localhost:47123.
        serve(47123, ByteArray(0), seen, arrived)
        service.onNewToken("tok-123")
        // Waits up to 20 seconds for the handler's countDown and fails if no request arrives.
        assertTrue(arrived.await(20, TimeUnit.SECONDS))
        assertEquals("/fcm_token", seen.get().path)
        // rawQuery keeps the query exactly as the service encoded it.
        assertEquals("token=tok-123&pkg=com.calbezo.bangaloremarketprices&vc=1", seen.get().rawQuery)
    }
}
