/*
 * Feedback screen that lets the user email a message to the address held in a string resource.
 * onCreate inflates the layout, installs the toolbar with an Up button, then wires the views. The
 * submit button builds a send intent whose subject is the app name plus the installed version
 * name, read once at setup. It then opens an email chooser and closes the screen. Up navigation
 * only finishes this activity.
 */
package com.calbezo.bangaloremarketprices

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar

@SuppressLint("NewApi")
class Feedback : Common_pro() {
    private var btnSubmit: Button? = null
    var textTo: EditText? = null
    var textSubject: EditText? = null
    var textMessage: EditText? = null
    var buttonShare: Button? = null
    var buttonSend: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback)
        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true) // Show the Up button in the action bar.
        // These calls come after setContentView because addListenerOnButton looks up views in that
        // layout.
        addItemsOnSpinner2()
        addListenerOnButton()
        addListenerOnSpinnerItemSelection()
    }

    // build a spinner adapter; it is not attached to any view
    fun addItemsOnSpinner2() {
        val list: MutableList<String?> = ArrayList()
        list.add("list 1")
        list.add("list 2")
        list.add("list 3")
        val dataAdapter = ArrayAdapter(this,
                android.R.layout.simple_spinner_item, list)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    // send the entered message by email when the submit button is clicked
    fun addListenerOnButton() {
        btnSubmit = findViewById(R.id.btnSubmit)
        var info: PackageInfo? = null
        try {
            // Flags 0 ask for basic package info only; the versionName is all that is used.
            info = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Read once here and captured by the click listener, so every email uses the same version.
        val version = info!!.versionName
        textMessage = findViewById(R.id.editTextMessage)
        btnSubmit?.setOnClickListener {
            // These values are read at click time, so the message is whatever the field holds when
            // the button is pressed.
            val TO = getString(R.string.email_id)
            val SUBJECT = getString(R.string.app_name) + " - " + version
            val MESSAGE = textMessage?.text.toString()

            // compose email
            val email = Intent(Intent.ACTION_SEND)
            // EXTRA_EMAIL takes an array of addresses, even for a single recipient.
            email.putExtra(Intent.EXTRA_EMAIL, arrayOf(TO))
            email.putExtra(Intent.EXTRA_SUBJECT, SUBJECT)
            email.putExtra(Intent.EXTRA_TEXT, MESSAGE)

            // need this to prompts email client only
            email.type = "message/rfc822"
            startActivity(Intent.createChooser(email, "Choose an Email client :"))
            // The screen closes right after the chooser opens, whether or not the user actually
            // sends the email.
            finish()
        }
    }

    fun addListenerOnSpinnerItemSelection() {
    }

    /**
     * Up ends this activity, returning to whichever screen started it.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
