/*
 * Robolectric tests of MainActivity's price lists, tabs, dialogs and menu. start() writes a flat
 * JSON price tree to a temporary file and points firebase.database.url at it. It then builds the
 * activity through setup and idles the main looper, so the posted read of that tree reaches
 * onDataChange before any assertion. Tests click the vegetable, fruit and flower tabs and compare
 * the ListView adapter's ImageModel rows, in order, with expected titles and price strings. Other
 * tests cover the no-network dialog, the back-key dialog, the options menu and the cache toast.
 * The assertIs helpers check the home, rate and share intents that the dialog and the menu both
 * start.
 */
package com.calbezo.bangaloremarketprices

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The order matters: key i is priced 10 + i, and rows are compared in this order against
     * vegTitles. For example, "beans" at index 1 must show rs(activity, 11). There are 32 keys;
     * "egg" is not among them.
     */
    private val vegKeys = listOf("sna_gou", "beans", "potato_big", "bellary", "garlic", "beetroot", "ladyfing",
        "drumstick", "greenchilli", "carrot", "bittergourd", "tomato", "radish", "ginger", "curryleaves", "coriander",
        "mint", "millet", "lemon", "cucumber", "brinjal", "bottlegourd", "pumpkin", "mushroom", "greenpeas",
        "bajjichilli", "amla", "cauliflower", "capasium", "cabbage", "coconut", "coconuttender")
    /**
     * There are 13 fruit keys, priced 100 to 112.
     */
    private val fruKeys = listOf("f_apple", "f_poma", "f_gr_app", "f_mosambi", "f_guava", "f_pineapple",
        "f_watermelon", "f_sappota", "f_mango", "f_orange", "f_grapes", "f_papaya", "f_banana")
    /**
     * There are 8 flower keys, priced 1000 to 1007. The three ranges never overlap, so a row
     * cannot match a price from another tab by chance.
     */
    private val floKeys = listOf("p_jasmine", "p_jathimalli", "p_kangaparam", "p_roja", "p_samathi", "p_lily",
        "p_mullai", "p_sambaki")

    /**
     * Kept as a field so a test can rewrite the tree after start.
     */
    private lateinit var prices: File
    /**
     * Kept as a field so a test can drive the activity's lifecycle after start.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /** The tree gives each key its index plus 10, 100 or 1000; "egg" is left out. */
    private fun start(): MainActivity {
        // Each entry has the form "sna_gou": 10. joinToString with braces turns the entries into
        // one JSON object.
        val tree = vegKeys.mapIndexed { i, k -> "\"$k\": ${10 + i}" } +
            fruKeys.mapIndexed { i, k -> "\"$k\": ${100 + i}" } + floKeys.mapIndexed { i, k -> "\"$k\": ${1000 + i}" }
        prices = folder.newFile("prices.json").apply { writeText(tree.joinToString(",", "{", "}")) }
        // DatabaseReference reads this property inside its posted read. Setting it before setup
        // therefore sends the first read to this file.
        System.setProperty("firebase.database.url", prices.toURI().toString())
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The first read is posted with no delay and runs only when the looper is idled. idle()
        // runs only tasks that are due now, so the one-second re-read does not fire here.
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Rows are read from the adapter's items rather than from views, so no layout pass is needed.
     * An item that is not an ImageModel fails with a ClassCastException.
     */
    private fun rows(activity: MainActivity): List<ImageModel> {
        val adapter = activity.findViewById<ListView>(R.id.listView).adapter
        return (0 until adapter.count).map { adapter.getItem(it) as ImageModel }
    }

    /**
     * List equality checks both the order and the count of names and of rates.
     */
    private fun assertPrices(activity: MainActivity, titles: List<String>, prices: List<String>) {
        val rows = rows(activity)
        assertEquals(titles, rows.map { it.names })
        assertEquals(prices, rows.map { it.rates })
    }

    private fun rs(activity: MainActivity, value: Int) = activity.getString(R.string.Rs) + " " + value

    /**
     * The selected tab must have white text and a select_tab background; every other tab must have
     * #d4047a text and a normal_tab background.
     */
    private fun assertSelected(activity: MainActivity, selected: TextView) {
        for (tab in listOf(activity.veg_title_txt, activity.fru_title_txt, activity.flo_title_txt)) {
            val color = if (tab === selected) Color.WHITE else Color.parseColor("#d4047a")
            assertEquals(color, tab.currentTextColor)
            val background = if (tab === selected) R.drawable.select_tab else R.drawable.normal_tab
            // The background belongs to the tab's parent view. createdFromResId tells which
            // drawable resource it was loaded from.
            assertEquals(background, shadowOf((tab.parent as android.view.View).background).createdFromResId)
        }
    }

    @Test
    fun startShowsTodaysDateAndTheVegetablePrices() {
        val activity = start()
        assertEquals(SimpleDateFormat("dd-MM-yyyy").format(Date()),
            activity.findViewById<TextView>(R.id.met_date_title).text.toString())
        // With a network present, the activity's dialog exists but is not showing.
        assertFalse(activity.dialog.isShowing)
        // The 32 prices run from 10 to 41, followed by "0" for Egg, which has no key in the tree.
        assertPrices(activity, vegTitles, List(32) { rs(activity, 10 + it) } + "0")
        val list = activity.findViewById<ListView>(R.id.listView)
        // A null convertView makes the adapter inflate a fresh row, so this checks how it binds
        // the name and the price.
        val row = list.adapter.getView(0, null, list)
        assertEquals("Snake Gourd", row.findViewById<TextView>(R.id.vag_name).text.toString())
        assertEquals(rs(activity, 10), row.findViewById<TextView>(R.id.veg_pric).text.toString())
    }

    @Test
    fun fruitTabShowsTheFruitPrices() {
        val activity = start()
        activity.fru_part.performClick()
        // Runs whatever the tab click posted to the main looper before the rows are read.
        idle()
        assertSelected(activity, activity.fru_title_txt)
        assertPrices(activity, listOf("Apple", "Pomegranate", "Green Apple", "Mosambi", "Guava", "Pineapple",
            "Watermelon", "Chikoo", "Mango", "Orange", "Grapes", "Papaya", "Banana (Yelakki)"),
            List(13) { rs(activity, 100 + it) })
    }

    @Test
    fun flowerTabShowsTheFlowerPrices() {
        val activity = start()
        activity.flo_part.performClick()
        idle()
        assertSelected(activity, activity.flo_title_txt)
        assertPrices(activity, listOf("Jasmine", "Jathimalli", "Crossandra", "Roja", "Chrysanthemum", "Lily",
            "Rotana", "Tuberose "), List(8) { rs(activity, 1000 + it) })
    }

    @Test
    fun vegetableTabAfterAnotherTabShowsTheVegetablesAgain() {
        val activity = start()
        activity.flo_part.performClick()
        idle()
        activity.veg_part.performClick()
        idle()
        assertSelected(activity, activity.veg_title_txt)
        assertPrices(activity, vegTitles, List(32) { rs(activity, 10 + it) } + "0")
    }

    @Test
    fun priceChangesReachOnlyTheShownTabWhileTheScreenLives() {
        val activity = start()
        activity.fru_part.performClick()
        idle()
        // The screen is destroyed while the fruit tab is shown.
        controller.pause().stop().destroy()
        // The new tree changes a fruit price and a vegetable price.
        prices.writeText("{\"f_apple\": 5, \"sna_gou\": 6}")
        // Advancing the paused clock by 2 seconds lets the pending one-second re-read run.
        // DatabaseReference skips a listener that is no longer registered, so the old fruit rates,
        // 100 to 112, survive only if the activity removed its listener while being torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(List(13) { rs(activity, 100 + it) }, rows(activity).map { it.rates })
    }

    @Test
    fun anEmptyPriceListCanBeSetOnAListView() {
        val context = RuntimeEnvironment.getApplication()
        val list = ListView(context)
        // An empty ArrayList must be accepted and give a count of 0.
        list.adapter = CustomAdapter(context, ArrayList())
        assertEquals(0, list.count)
    }

    @Test
    fun startWithNoNetworkShowsTheDialogAndOkCloses() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The active network is cleared before the activity is built, so its start sees no
        // network.
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // getLatestDialog returns the most recently shown dialog. The cast fails if that dialog is
        // not an appcompat AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Internet Connection Not Found !!!",
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Clicking OK must finish the activity once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backKeyShowsTheExitDialogWhoseButtonsAct() {
        val activity = start()
        // Calls onKeyDown directly instead of dispatching a key event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.app_name),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        val started = shadowOf(activity)
        // Checks a button's label, clicks it and returns the intent that click started.
        // nextStartedActivity consumes each intent, so each call sees only its own click's intent.
        fun click(id: Int, word: String): Intent {
            val button = dialog.findViewById<Button>(id)!!
            assertEquals(word, button.text.toString())
            button.performClick()
            return started.nextStartedActivity
        }
        assertIsHome(click(R.id.app_exit_btn, "Exit"))
        // The other buttons are clicked after Exit has already finished the activity, and they
        // must still start their intents.
        assertTrue(activity.isFinishing)
        assertEquals(Feedback::class.java.name, click(R.id.feedback_btn, "Feedback").component!!.className)
        assertIsRate(click(R.id.rate_us_btn, "Rate us"))
        assertIsShare(activity, click(R.id.share_btn, "Share"))
    }

    @Test
    fun optionsMenuItemsAct() {
        val activity = start()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // The toolbar menu must have exactly 5 items.
        assertEquals(5, menu.size())
        val started = shadowOf(activity)
        fun pick(id: Int): Intent {
            // performIdentifierAction returns true only if an item with this id exists.
            assertTrue(menu.performIdentifierAction(id, 0))
            return started.nextStartedActivity
        }
        assertIsHome(pick(R.id.action_exit))
        assertEquals(Feedback::class.java.name, pick(R.id.action_feedback).component!!.className)
        // The home item restarts MainActivity through an explicit intent.
        assertEquals(MainActivity::class.java.name, pick(R.id.action_home).component!!.className)
        assertIsRate(pick(R.id.action_rate))
        assertIsShare(activity, pick(R.id.action_share))
        // Finishing is checked once after all items, so this does not show which item finished the
        // activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun clearCacheWarnsWithALongToast() {
        val activity = start()
        // Calls clear_cache directly; only the toast's text and length are checked.
        activity.clear_cache()
        assertEquals("⚠ App will close itself, Please re-launch.", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }

    private fun assertIsHome(intent: Intent) {
        assertEquals(Intent.ACTION_MAIN, intent.action)
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME))
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, so any extra flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
    }

    private fun assertIsRate(intent: Intent) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The store link uses the app's package name.
        assertEquals(Uri.parse("market://details?id=com.calbezo.bangaloremarketprices"), intent.data)
    }

    private fun assertIsShare(activity: MainActivity, intent: Intent) {
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        // The share text is share_msg directly followed by the package name, with no separator.
        assertEquals(activity.getString(R.string.share_msg) + "com.calbezo.bangaloremarketprices",
            intent.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Holds the vegTitles in vegKeys order plus a 33rd entry, Egg. It is initialised at
     * construction, before any test method runs.
     */
    private val vegTitles = listOf("Snake Gourd", "Beans", "Potato (Big)", "Bellary Onion", "Garlic", "Beetroot",
        "Lady Finger", "Drumstick", "Green Chilli", "Carrot (Ooty)", "Bitter Gourd", "Tomato", "Radish", "Ginger",
        "Curry Leaves", "Coriander", "Mint", "Millet", "Lemon", "Cucumber", "Brinjal", "Bottle Gourd", "Pumpkin",
        "Mushroom", "Green Peas", "Bajji Chilli", "Amla", "Cauliflower (Big)", "Capasium", "Cabbage",
        "Coconut (Big)", "Coconut Tender(1)", "Egg")
}
