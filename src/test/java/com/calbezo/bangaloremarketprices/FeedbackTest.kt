/*
 * Robolectric tests of the Feedback screen. One types a message, clicks submit, and checks that
 * the started chooser wraps an email intent carrying the recipient, subject and text, and that the
 * screen is finishing. The other checks that the up arrow closes the screen.
 */
package com.calbezo.bangaloremarketprices

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Test
    fun submitOpensAnEmailChooserWithTheMessageAndCloses() {
        val activity = Robolectric.buildActivity(Feedback::class.java).setup().get()
        activity.findViewById<EditText>(R.id.editTextMessage).setText("Please add Hosur prices")
        activity.findViewById<Button>(R.id.btnSubmit).performClick()
        // nextStartedActivity takes the oldest started intent that has not yet been read, so this
        // is the intent the submit click started.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the email as its EXTRA_INTENT; the !! fails the test if that extra
        // is missing.
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals("message/rfc822", email.type)
        assertArrayEquals(arrayOf(activity.getString(R.string.email_id)), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // The subject must be the app name followed by exactly " - 1.0".
        assertEquals(activity.getString(R.string.app_name) + " - 1.0", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Please add Hosur prices", email.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun upArrowClosesTheScreen() {
        val activity = Robolectric.buildActivity(Feedback::class.java).setup().get()
        // The up arrow arrives as the home menu item.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
