/*
 * Base activity that other screens extend to share one options menu, app-level actions and a
 * banner ad. Menu selections go to helper methods that exit to the home screen, open Feedback or
 * MainActivity, share the package name, open the store page or clear app data. For the banner,
 * adViewBanner must be assigned before loadBannerAd runs, because every call there is a safe call
 * and does nothing while it is null. initializeAdNetwork sets up the ad SDK, loadBannerAd starts
 * loading and auto-refresh, and onDestroy stops and releases the view.
 */
package com.calbezo.bangaloremarketprices

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.InterstitialAd

/**
 * The class implements the ad listener interfaces so that loadBannerAd can pass itself to the
 * banner view.
 */
open class Common_pro : AppCompatActivity(), MaxAdViewAdListener, MaxAdListener {
    /**
     * Stays null until share_it runs and fills it.
     */
    var PACKAGE_NAME: String? = null
    private var mInterstitialAd: InterstitialAd? = null
    private var mContext: Context? = null
    private var mActivity: Activity? = null
    /**
     * Public and assigned from outside this class; loadBannerAd and onDestroy skip all their work
     * while it is null.
     */
    var adViewBanner: MaxAdView? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {// Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        when (item.itemId) {
            R.id.action_exit -> {
                exit_it()
                return true
            }
            R.id.action_feedback -> {
                startActivity(Intent(applicationContext, Feedback::class.java))
                return true
            }
            // This screen is finished first, so Back from the new MainActivity does not return to
            // it.
            R.id.action_home -> {
                finish()
                startActivity(Intent(applicationContext, MainActivity::class.java))
                return true
            }
            R.id.action_rate -> {
                rate_it()
                return true
            }
            R.id.action_share -> {
                share_it()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    fun banner_ad_code() {
    }

    fun fedback_it() {
        startActivity(Intent(this, Feedback::class.java))
    }

    /**
     * Only this activity is finished; the ACTION_MAIN intent with CATEGORY_HOME brings up the
     * launcher, and other activities of the app are left as they are.
     */
    fun exit_it() {
        finish()
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * The toast shows first, and the command runs 3500 ms later on the main thread's handler,
     * giving the user time to read it. A failing exec is only printed.
     */
    fun clear_cache() {
        Toast.makeText(this, "⚠ App will close itself, Please re-launch.", Toast.LENGTH_LONG).show()
        val handler = Handler()
        handler.postDelayed({
            try {
                Runtime.getRuntime().exec("pm clear $packageName")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 3500)
    }

    fun share_it() {
        val context = applicationContext
        PACKAGE_NAME = context.packageName // get package name
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // share_msg is followed directly by the package name, with no separator added here.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + PACKAGE_NAME)
        shareIntent.type = "text/plain"
        startActivity(shareIntent)
    }

    fun rate_it() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }

    // Decodes a Base64 string as UTF-8 text
    fun decodeBase64(str: String): String {
        // Malformed input makes decode throw IllegalArgumentException.
        val decodedBytes = Base64.decode(str, Base64.DEFAULT)
        return String(decodedBytes, Charsets.UTF_8)
    }

    ////////applovin ad code
    fun initializeAdNetwork() {
        // The mediation provider is set before initializeSdk, and the init callback is empty, so
        // nothing here waits for initialization to finish.
        AppLovinSdk.getInstance(applicationContext).setMediationProvider("max")
        AppLovinSdk.getInstance(this.applicationContext).initializeSdk { }
    }

    fun loadBannerAd() {
        // The listener is attached before loadAd so that the load callbacks reach this class.
        // Auto-refresh keeps reloading until onDestroy stops it.
        adViewBanner?.setListener(this)
        adViewBanner?.visibility = View.VISIBLE
        adViewBanner?.loadAd()
        adViewBanner?.startAutoRefresh()
    }

    /**
     * These callbacks are empty, so load and display failures are ignored and the banner stays
     * visible.
     */
    override fun onAdLoaded(ad: MaxAd) {
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
    }

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {}

    override fun onAdClicked(ad: MaxAd) {}

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    }

    override fun onAdExpanded(ad: MaxAd) {}
    override fun onAdCollapsed(ad: MaxAd) {}
    fun loadInterstitialAd() {
    }

    fun showInterstitialAd() {
    }

    override fun onDestroy() {
        // Auto-refresh is stopped before destroy, and the field is cleared so a later call skips
        // this block. super.onDestroy runs last.
        if (adViewBanner != null) {
            adViewBanner!!.stopAutoRefresh()
            adViewBanner!!.destroy()
            adViewBanner = null
        }
        super.onDestroy()
    }
}
