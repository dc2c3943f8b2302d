package com.calbezo.bangaloremarketprices

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: Robolectric is the host. Run by name (`mvn -q test -Dtest=StartApp`); it starts
 * MainActivity on the sample tree stubs/prices.json and saves the window as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // The path is relative to the working directory. It is set before start so the first read
        // finds it.
        System.setProperty("firebase.database.url", File("stubs/prices.json").absoluteFile.toURI().toString())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the first read so the list is filled before capture.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // Drawing real pixels needs the NATIVE graphics mode set on the class.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start.png").absoluteFile
        // PNG is lossless, so the quality 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
