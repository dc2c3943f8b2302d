/*
 * Shows the daily market prices of vegetables, fruits and flowers in three tabs, reading them from
 * the root of a Firebase Realtime Database. onCreate checks for an active network, wires up the
 * tab views and a progress dialog, then loads the vegetable tab; with no network it only shows a
 * blocking alert that closes the activity. Picking a tab swaps the single root value listener kept
 * in priceListener for one that copies that tab's keys into its price fields, turns them into
 * ImageModel rows through the matching *_part_arr builder, and gives the ListView a new
 * CustomAdapter. The price fields outlive tab switches, so a tab opened again is first drawn from
 * the last values it received. The back key opens a dialog whose buttons call inherited share,
 * exit, feedback and rate helpers.
 */
package com.calbezo.bangaloremarketprices

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.applovin.mediation.ads.MaxAdView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Extends Common_pro, from which this class takes adViewBanner, the ad calls, PACKAGE_NAME and the
 * share_it, exit_it, fedback_it and rate_it helpers used below.
 */
class MainActivity : Common_pro() {
    /**
     * Root reference of the default database, reassigned by each tab loader before use; it is
     * non-null whenever priceListener is, which is what makes database!! inside priceListener?.let
     * sound in the loaders and onDestroy.
     */
    private var database: DatabaseReference? = null
    /**
     * The one value listener now attached to the root; holding it in a single slot lets each tab
     * switch detach the previous tab's listener instead of stacking another.
     */
    private var priceListener: ValueEventListener? = null
    /**
     * Rows last built for the list; replaced on every redraw and handed to a new CustomAdapter.
     */
    private var imageModelArrayList: ArrayList<ImageModel>? = null
    /**
     * Icons for the vegetable rows, parallel to veg_title and to the parameter order of
     * veg_part_arr: index i in all three is the same item, and each must hold exactly 33 entries
     * because veg_part_arr loops to 33.
     */
    private val veg_icon = intArrayOf(R.drawable.pud_icon, R.drawable.bea_icon, R.drawable.pot_icon, R.drawable.bel_icon,
            R.drawable.gar_icon, R.drawable.bee_icon, R.drawable.ven_icon, R.drawable.mur_icon, R.drawable.chi_icon,
            R.drawable.car_icon, R.drawable.pag_icon, R.drawable.tom_icon, R.drawable.mul_icon, R.drawable.enc_icon,
            R.drawable.kar_icon, R.drawable.kot_icon, R.drawable.min_icon, R.drawable.sho_icon, R.drawable.lim_icon,
            R.drawable.cum_icon, R.drawable.bbr_icon, R.drawable.sur_icon, R.drawable.spu_icon, R.drawable.kal_icon,
            R.drawable.gpa_icon, R.drawable.bch_icon, R.drawable.aml_icon, R.drawable.cai_icon, R.drawable.kud_icon,
            R.drawable.cab_icon, R.drawable.cou_icon, R.drawable.ten_icon, R.drawable.egg_icon)
    /**
     * Vegetable display names. The price fields below start as the bare string "0", which is what
     * a row shows until a snapshot supplies a prefixed price; a key absent from the database
     * leaves its field at "0" or at the last value seen.
     */
    private val veg_title = arrayOf("Snake Gourd", "Beans", "Potato (Big)", "Bellary Onion", "Garlic", "Beetroot",
            "Lady Finger", "Drumstick", "Green Chilli", "Carrot (Ooty)",
            "Bitter Gourd", "Tomato", "Radish", "Ginger", "Curry Leaves", "Coriander", "Mint", "Millet", "Lemon", "Cucumber",
            "Brinjal", "Bottle Gourd", "Pumpkin", "Mushroom", "Green Peas",
            "Bajji Chilli", "Amla", "Cauliflower (Big)", "Capasium", "Cabbage", "Coconut (Big)", "Coconut Tender(1)", "Egg")


    //Variable Declaration of vegtable part...!!!!!
    var sna_pri = "0"
    var bea_pri = "0"
    var pot_pri = "0"
    var bel_pri = "0"
    var gar_pri = "0"
    var bee_pri = "0"
    var lad_pri = "0"
    var dru_pri = "0"
    var gch_pri = "0"
    var car_pri = "0"
    var pag_pri = "0"
    var tom_pri = "0"
    var mul_pri = "0"
    var gin_pri = "0"
    var cur_pri = "0"
    var cor_pri = "0"
    var min_pri = "0"
    var sho_pri = "0"
    var lim_pri = "0"
    var cum_pri = "0"
    var bri_pri = "0"
    var sur_pri = "0"
    var pum_pri = "0"
    var kal_pri = "0"
    var gpe_pri = "0"
    var bch_pri = "0"
    var aml_pri = "0"
    var cai_pri = "0"
    var cap_pri = "0"
    var cab_pri = "0"
    var cou_pri = "0"
    var cte_pri = "0"
    var egg_pri = "0"
    ///////////////////End..!!

    private val fru_icon = intArrayOf(R.drawable.app_icon, R.drawable.pom_icon, R.drawable.gap_icon, R.drawable.mos_icon,
            R.drawable.gua_icon, R.drawable.ann_icon, R.drawable.wam_icon, R.drawable.sap_icon,
            R.drawable.man_icon, R.drawable.ora_icon, R.drawable.gra_icon, R.drawable.pap_icon, R.drawable.ban_icon, )
    /**
     * Fruit names, parallel to fru_icon and to the 13 parameters of fru_part_arr; index 8, for
     * example, pairs "Mango" with man_icon and man_pri.
     */
    private val fru_title = arrayOf("Apple", "Pomegranate", "Green Apple", "Mosambi", "Guava", "Pineapple", "Watermelon", "Chikoo",
            "Mango", "Orange", "Grapes", "Papaya", "Banana (Yelakki)")

    /**
     * Fruit price fields, filled by fru_data_part's listener and kept across tab switches, so
     * fru_data_part can draw them before any snapshot arrives.
     */
    var app_pri = "0"
    var pom_pri = "0"
    var gap_pri = "0"
    var mos_pri = "0"
    var gua_pri = "0"
    var pin_pri = "0"
    var wam_pri = "0"
    var sap_pri = "0"
    var man_pri = "0"
    var ora_pri = "0"
    var gra_pri = "0"
    var pap_pri = "0"
    var ban_pri = "0"

    /**
     * Flower icons, parallel to flo_title and to the 8 parameters of flo_part_arr.
     */
    private val flo_icon = intArrayOf(R.drawable.mal_icon, R.drawable.jat_icon, R.drawable.kan_icon, R.drawable.roj_icon,
            R.drawable.cha_icon, R.drawable.lil_icon, R.drawable.mol_icon, R.drawable.sam_icon)
    /**
     * Row order follows this array, not the order of database keys; the key p_samathi fills
     * cha_pri, so its price lands at index 4 beside "Chrysanthemum".
     */
    private val flo_title = arrayOf("Jasmine", "Jathimalli", "Crossandra", "Roja", "Chrysanthemum", "Lily", "Rotana", "Tuberose ")

    /**
     * Flower price fields; like the other groups they start as "0" and keep their last value while
     * another tab is shown.
     */
    var jas_pri = "0"
    var jat_pri = "0"
    var kan_pri = "0"
    var roj_pri = "0"
    var cha_pri = "0"
    var lil_pri = "0"
    var mol_pri = "0"
    var sam_pri = "0"

    /**
     * The tab views are assigned only in onCreate's connected branch, so nothing may touch them
     * when the activity started offline.
     */
    lateinit var veg_part: LinearLayout
    lateinit var fru_part: LinearLayout
    lateinit var flo_part: LinearLayout
    lateinit var veg_title_txt: TextView
    lateinit var fru_title_txt: TextView
    lateinit var flo_title_txt: TextView
    /**
     * Recreated on each redraw rather than updated in place.
     */
    private lateinit var customeAdapter: CustomAdapter
    private lateinit var lv: ListView
    /**
     * Returns true whenever the system reports an active network, with no check that the database
     * can be reached; if no data arrives, the progress dialog stays up until a callback dismisses
     * it.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo != null
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The toolbar is set before the network check, so it is present in both branches.
        setSupportActionBar(findViewById(R.id.toolbar))
        // Everything the price list needs is set up only here; the offline branch skips it,
        // leaving the lateinit views and the dialog unassigned.
        if (isNetworkConnected()) {
            // The banner view is stored in the inherited adViewBanner before the two ad calls run.
            adViewBanner = findViewById(R.id.ad_view_banner)
            initializeAdNetwork()
            loadBannerAd()

            veg_part = findViewById(R.id.veg_part)
            veg_title_txt = findViewById(R.id.veg_title_txt)
            fru_part = findViewById(R.id.fru_part)
            fru_title_txt = findViewById(R.id.fru_title_txt)
            flo_part = findViewById(R.id.flo_part)
            flo_title_txt = findViewById(R.id.flo_title_txt)

            // Shows today's date in the device's default time zone and locale, as a two-digit day,
            // a two-digit month and a four-digit year joined by hyphens.
            val met_date_title = findViewById<TextView>(R.id.met_date_title)
            val c = Calendar.getInstance()
            val df = SimpleDateFormat("dd-MM-yyyy")
            val formattedDate = df.format(c.time)
            met_date_title.text = formattedDate

            lv = findViewById(R.id.listView)
            // Each tab handler restyles all three tabs, giving the chosen one select_tab and white
            // text and the other two normal_tab and the other colour, then calls that tab's
            // loader, which does the listener swap.
            veg_part.setOnClickListener {
                veg_part.setBackgroundResource(R.drawable.select_tab)
                veg_title_txt.setTextColor(Color.parseColor("#ffffff"))
                fru_part.setBackgroundResource(R.drawable.normal_tab)
                fru_title_txt.setTextColor(Color.parseColor("#d4047a"))
                flo_part.setBackgroundResource(R.drawable.normal_tab)
                flo_title_txt.setTextColor(Color.parseColor("#d4047a"))
                veg_data_part()
            }
            fru_part.setOnClickListener {
                veg_part.setBackgroundResource(R.drawable.normal_tab)
                veg_title_txt.setTextColor(Color.parseColor("#d4047a"))
                fru_part.setBackgroundResource(R.drawable.select_tab)
                fru_title_txt.setTextColor(Color.parseColor("#ffffff"))
                flo_part.setBackgroundResource(R.drawable.normal_tab)
                flo_title_txt.setTextColor(Color.parseColor("#d4047a"))
                fru_data_part()
            }
            flo_part.setOnClickListener {
                veg_part.setBackgroundResource(R.drawable.normal_tab)
                veg_title_txt.setTextColor(Color.parseColor("#d4047a"))
                fru_part.setBackgroundResource(R.drawable.normal_tab)
                fru_title_txt.setTextColor(Color.parseColor("#d4047a"))
                flo_part.setBackgroundResource(R.drawable.select_tab)
                flo_title_txt.setTextColor(Color.parseColor("#ffffff"))
                flo_data_part()
            }
            // The dialog must be assigned before veg_data_part, because every onDataChange
            // callback calls dialog.dismiss() and a dialog that was never set would throw there.
            dialog = ProgressDialog.show(this, "Getting Price info", "Please wait few seconds..")
            dialog.show()
            // The vegetable tab is loaded directly, without running its click handler, so no tab
            // restyling happens at start.
            veg_data_part()
        } else {
            // Offline path: a non-cancelable alert whose only button finishes the activity, so the
            // user cannot dismiss it and reach the unassigned views.
            val builder = AlertDialog.Builder(this@MainActivity)
            builder.setTitle("Internet Connection Not Found !!!")
            builder.setCancelable(false)
            builder.setMessage("Please check your Mobile/Tab Internet connection and then try again")
            builder.setPositiveButton("OK") { _: DialogInterface?, _: Int ->
                finish()
            }
            builder.show()
        }
    }

    /**
     * Builds the 33 vegetable rows by packing the parameters into arr_rate in parameter order and
     * pairing it by index with veg_title and veg_icon. For example the twelfth argument, tom_pri,
     * goes to arr_rate[11] and is shown beside "Tomato" with tom_icon. Each slot is set from a
     * non-null String, so the !! below cannot fail; adding an item means changing the parameters,
     * the array size, the loop bound and both parallel arrays together.
     */
    private fun veg_part_arr(sna_pri: String, bea_pri: String, pot_pri: String, bel_pri: String, gar_pri: String, bee_pri: String, lad_pri: String, dru_pri: String, gch_pri: String, car_pri: String, pag_pri: String, tom_pri: String, mul_pri: String, gin_pri: String, cur_pri: String, cor_pri: String, min_pri: String, sho_pri: String, lim_pri: String, cum_pri: String, bri_pri: String, sur_pri: String, pum_pri: String, kal_pri: String, gpe_pri: String, bch_pri: String, aml_pri: String, cai_pri: String, cap_pri: String, cab_pri: String, cou_pri: String, cte_pri: String, egg_pri: String): ArrayList<ImageModel> {
        val list = ArrayList<ImageModel>()
        val arr_rate = arrayOfNulls<String>(33)
        arr_rate[0] = sna_pri
        arr_rate[1] = bea_pri
        arr_rate[2] = pot_pri
        arr_rate[3] = bel_pri
        arr_rate[4] = gar_pri
        arr_rate[5] = bee_pri
        arr_rate[6] = lad_pri
        arr_rate[7] = dru_pri
        arr_rate[8] = gch_pri
        arr_rate[9] = car_pri
        arr_rate[10] = pag_pri
        arr_rate[11] = tom_pri
        arr_rate[12] = mul_pri
        arr_rate[13] = gin_pri
        arr_rate[14] = cur_pri
        arr_rate[15] = cor_pri
        arr_rate[16] = min_pri
        arr_rate[17] = sho_pri
        arr_rate[18] = lim_pri
        arr_rate[19] = cum_pri
        arr_rate[20] = bri_pri
        arr_rate[21] = sur_pri
        arr_rate[22] = pum_pri
        arr_rate[23] = kal_pri
        arr_rate[24] = gpe_pri
        arr_rate[25] = bch_pri
        arr_rate[26] = aml_pri
        arr_rate[27] = cai_pri
        arr_rate[28] = cap_pri
        arr_rate[29] = cab_pri
        arr_rate[30] = cou_pri
        arr_rate[31] = cte_pri
        arr_rate[32] = egg_pri
        var i = 0
        while (i < 33) {
            val imageModel = ImageModel()
            imageModel.names = veg_title[i]
            imageModel.rates = arr_rate[i]!!
            imageModel.image_drawables = veg_icon[i]
            list.add(imageModel)
            i++
        }
        return list
    }

    /**
     * Same packing as veg_part_arr for the 13 fruits: argument k lands at index k beside
     * fru_title[k] and fru_icon[k], so ban_pri ends at index 12 beside "Banana (Yelakki)".
     */
    private fun fru_part_arr(app_pri: String, pom_pri: String, gap_pri: String, mos_pri: String, gua_pri: String, pin_pri: String, wam_pri: String, sap_pri: String, man_pri: String, ora_pri: String, gra_pri: String, pap_pri: String, ban_pri: String): ArrayList<ImageModel> {
        val list = ArrayList<ImageModel>()
        val arr_rate = arrayOfNulls<String>(13)
        arr_rate[0] = app_pri
        arr_rate[1] = pom_pri
        arr_rate[2] = gap_pri
        arr_rate[3] = mos_pri
        arr_rate[4] = gua_pri
        arr_rate[5] = pin_pri
        arr_rate[6] = wam_pri
        arr_rate[7] = sap_pri
        arr_rate[8] = man_pri
        arr_rate[9] = ora_pri
        arr_rate[10] = gra_pri
        arr_rate[11] = pap_pri
        arr_rate[12] = ban_pri
        var i = 0
        while (i < 13) {
            val imageModel = ImageModel()
            imageModel.names = fru_title[i]
            imageModel.rates = arr_rate[i]!!
            imageModel.image_drawables = fru_icon[i]
            list.add(imageModel)
            i++
        }
        return list
    }

    /**
     * Same packing for the 8 flowers, indexed against flo_title and flo_icon.
     */
    private fun flo_part_arr(jas_pri: String, jat_pri: String, kan_pri: String, roj_pri: String, cha_pri: String, lil_pri: String, mol_pri: String, sam_pri: String): ArrayList<ImageModel> {
        val list = ArrayList<ImageModel>()
        val arr_rate = arrayOfNulls<String>(8)
        arr_rate[0] = jas_pri
        arr_rate[1] = jat_pri
        arr_rate[2] = kan_pri
        arr_rate[3] = roj_pri
        arr_rate[4] = cha_pri
        arr_rate[5] = lil_pri
        arr_rate[6] = mol_pri
        arr_rate[7] = sam_pri
        var i = 0
        while (i < 8) {
            val imageModel = ImageModel()
            imageModel.names = flo_title[i]
            imageModel.rates = arr_rate[i]!!
            imageModel.image_drawables = flo_icon[i]
            list.add(imageModel)
            i++
        }
        return list
    }

    /**
     * Each call replaces the tab's listener on the database root with a vegetable one, so only the
     * shown tab is redrawn on the next change.
     */
    private fun veg_data_part() {
        // getInstance gives the default database and reference is its root, so every loader
        // listens to the whole tree and picks out only its own keys.
        val firebaseDatabase = FirebaseDatabase.getInstance()

        // on below line we are creating our database reference.
        database = firebaseDatabase.reference

        // below line is used to get the data from our firebase
        // database as we specify which directory we need to use as reference.
        priceListener?.let { database!!.removeEventListener(it) }
        // The removal above works because the old listener was registered on this same root
        // location; addValueEventListener returns the listener it was given, which is kept for the
        // next swap and for onDestroy. Firebase calls onDataChange once with the current data and
        // again after each later change.
        priceListener = database!!.addValueEventListener(object : ValueEventListener {
            // This listener stays registered until another tab is picked or the activity is
            // destroyed, so it runs again on every change under the database root.
            override fun onDataChange(snapshot: DataSnapshot) {
                // calling on data change method.
                // inside this method we are getting data from firebase in form of snapshot
                dialog.dismiss();
                // Walks the root's direct children and compares each key with the fixed names
                // below; a child with any other key, fruit and flower keys included, changes
                // nothing here. A match stores the Rs string resource, a space and the value's
                // text, so a child tomato holding 40 sets tom_pri to that resource followed by "
                // 40".
                for (snapshot1 in snapshot.children) {
                    if (snapshot1.key == "sna_gou") {
                        sna_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "beans") {
                        bea_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "potato_big") {
                        pot_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "bellary") {
                        bel_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "garlic") {
                        gar_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "beetroot") {
                        bee_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "ladyfing") {
                        lad_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "drumstick") {
                        dru_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "greenchilli") {
                        gch_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "carrot") {
                        car_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "bittergourd") {
                        // Keys and fields do not always share a prefix: bittergourd fills pag_pri,
                        // which veg_part_arr places at index 10 beside "Bitter Gourd".
                        pag_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "tomato") {
                        tom_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "radish") {
                        mul_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "radish") {
                        mul_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "ginger") {
                        gin_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "curryleaves") {
                        cur_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "coriander") {
                        cor_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "mint") {
                        min_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    // millet fills sho_pri, shown at index 17 as "Millet"; further down,
                    // bottlegourd fills sur_pri and mushroom fills kal_pri.
                    if (snapshot1.key == "millet") {
                        sho_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "lemon") {
                        lim_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "cucumber") {
                        cum_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "brinjal") {
                        bri_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "bottlegourd") {
                        sur_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "pumpkin") {
                        pum_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "mushroom") {
                        kal_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "greenpeas") {
                        gpe_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "bajjichilli") {
                        bch_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "amla") {
                        aml_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "cauliflower") {
                        cai_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "capasium") {
                        cap_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "cabbage") {
                        cab_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "coconut") {
                        cou_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "coconuttender") {
                        cte_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "egg") {
                        egg_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    // This rebuild and rebind runs once per child inside the loop, so with N root
                    // children the list is rebuilt N times per callback, each time from the fields
                    // as filled so far.
                    imageModelArrayList = veg_part_arr(sna_pri, bea_pri, pot_pri, bel_pri, gar_pri, bee_pri, lad_pri, dru_pri, gch_pri,
                            car_pri, pag_pri, tom_pri, mul_pri, gin_pri, cur_pri, cor_pri, min_pri, sho_pri, lim_pri,
                            cum_pri, bri_pri, sur_pri, pum_pri, kal_pri, gpe_pri, bch_pri, aml_pri, cai_pri, cap_pri,
                            cab_pri, cou_pri, cte_pri, egg_pri)
                    customeAdapter = CustomAdapter(this@MainActivity, imageModelArrayList!!)
                    lv.adapter = customeAdapter
                    // Item clicks get an empty handler, so tapping a row does nothing.
                    lv.onItemClickListener =
                        OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long -> }
                }
                // The rebuild after the loop draws the list even when the root has no children,
                // and it then shows the stored fields unchanged.
                imageModelArrayList = veg_part_arr(sna_pri, bea_pri, pot_pri, bel_pri, gar_pri, bee_pri, lad_pri, dru_pri, gch_pri,
                        car_pri, pag_pri, tom_pri, mul_pri, gin_pri, cur_pri, cor_pri, min_pri, sho_pri, lim_pri,
                        cum_pri, bri_pri, sur_pri, pum_pri, kal_pri, gpe_pri, bch_pri, aml_pri, cai_pri, cap_pri,
                        cab_pri, cou_pri, cte_pri, egg_pri)
                customeAdapter = CustomAdapter(this@MainActivity, imageModelArrayList!!)
                lv.adapter = customeAdapter
            }

            // On an error the list keeps whatever it showed before and the error is shown.
            override fun onCancelled(error: DatabaseError) {
                // calling on cancelled method when we receive
                // any error or we are not able to get the data.
                dialog.dismiss()
                Toast.makeText(this@MainActivity, error.message, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Like the vegetable loader, this replaces the tab's root listener, which keeps firing on later
     * changes while the fruit tab is shown.
     */
    private fun fru_data_part() {
        // Reassigned to the same root on every call, which is also where the previous tab's
        // listener was added, so the removal on the next line finds it.
        val firebaseDatabase = FirebaseDatabase.getInstance()
        // on below line we are creating our database reference.
        database = firebaseDatabase.reference
        priceListener?.let { database!!.removeEventListener(it) }
        // Fruit keys all start with f_; this onDataChange rebuilds the fruit rows after each
        // matching pass of the loop and has no draw after the loop, so a snapshot with no children
        // leaves the earlier draw in place.
        priceListener = database!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // calling on data change method.
                // inside this method we are getting data from firebase in form of snapshot
                dialog.dismiss();
                for (snapshot1 in snapshot.children) {
                    // f_sappota fills sap_pri, shown at index 7 as "Chikoo", and f_gr_app fills
                    // gap_pri for "Green Apple".
                    if (snapshot1.key == "f_apple") {
                        app_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_poma") {
                        pom_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_gr_app") {
                        gap_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_mosambi") {
                        mos_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_guava") {
                        gua_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_pineapple") {
                        pin_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_watermelon") {
                        wam_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_sappota") {
                        sap_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_mango") {
                        man_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_orange") {
                        ora_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_grapes") {
                        gra_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_papaya") {
                        pap_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "f_banana") {
                        ban_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    imageModelArrayList = fru_part_arr(app_pri, pom_pri, gap_pri, mos_pri, gua_pri, pin_pri, wam_pri,
                            sap_pri, man_pri, ora_pri, gra_pri, pap_pri, ban_pri)
                    customeAdapter = CustomAdapter(this@MainActivity, imageModelArrayList!!)
                    lv.adapter = customeAdapter
                    lv.onItemClickListener =
                        OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long -> }
                }
            }

            override fun onCancelled(error: DatabaseError) {
                // calling on cancelled method when we receive
                // any error or we are not able to get the data.
                dialog.dismiss()
                Toast.makeText(this@MainActivity, error.message, Toast.LENGTH_LONG).show()
            }
        })
        // Runs right after registering, before the listener reports, so the tab shows the stored
        // fruit prices at once: bare "0" on its first visit and the last received values on later
        // visits, until a callback replaces them.
        imageModelArrayList = fru_part_arr(app_pri, pom_pri, gap_pri, mos_pri, gua_pri, pin_pri, wam_pri, sap_pri,
                man_pri, ora_pri, gra_pri, pap_pri, ban_pri)
        customeAdapter = CustomAdapter(this@MainActivity, imageModelArrayList!!)
        lv.adapter = customeAdapter
    }

    /**
     * Same pattern as the fruit loader: the tab's root listener is replaced, followed by an
     * immediate draw from the cached flower fields.
     */
    private fun flo_data_part() {
        val firebaseDatabase = FirebaseDatabase.getInstance()

        // on below line we are creating our database reference.
        database = firebaseDatabase.reference
        priceListener?.let { database!!.removeEventListener(it) }
        // Flower keys start with p_ and map to fields by position rather than by name; p_mullai,
        // for example, fills mol_pri at index 6 beside "Rotana".
        priceListener = database!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // calling on data change method.
                // inside this method we are getting data from firebase in form of snapshot
                dialog.dismiss();
                for (snapshot1 in snapshot.children) {
                    if (snapshot1.key == "p_jasmine") {
                        jas_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "p_jathimalli") {
                        jat_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "p_kangaparam") {
                        kan_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "p_roja") {
                        roj_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "p_samathi") {
                        cha_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "p_lily") {
                        lil_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "p_mullai") {
                        mol_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    if (snapshot1.key == "p_sambaki") {
                        sam_pri = resources.getString(R.string.Rs) + " " + snapshot1.value.toString()
                    }
                    imageModelArrayList = flo_part_arr(jas_pri, jat_pri, kan_pri, roj_pri, cha_pri, lil_pri,
                            mol_pri, sam_pri)
                    customeAdapter = CustomAdapter(this@MainActivity, imageModelArrayList!!)
                    lv.adapter = customeAdapter
                    lv.onItemClickListener =
                        OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long -> }
                }
            }

            override fun onCancelled(error: DatabaseError) {
                // calling on cancelled method when we receive
                // any error or we are not able to get the data.
                dialog.dismiss()
                Toast.makeText(this@MainActivity, error.message, Toast.LENGTH_LONG).show()
            }
        })
        // As in fru_data_part, this draw from the stored flower fields comes before the listener
        // first reports.
        imageModelArrayList =
            flo_part_arr(jas_pri, jat_pri, kan_pri, roj_pri, cha_pri, lil_pri, mol_pri, sam_pri)
        customeAdapter = CustomAdapter(this@MainActivity, imageModelArrayList!!)
        lv.adapter = customeAdapter
    }

    /**
     * Tab clicks can only fire after onCreate returns, by which time this has been assigned; every
     * later onDataChange and onCancelled dismisses it again.
     */
    lateinit var dialog: ProgressDialog

    override fun onDestroy() {
        // Detaches the current tab's listener so no callback reaches this activity after it is
        // destroyed; after the offline branch priceListener is null and database!! is never
        // evaluated.
        priceListener?.let { database!!.removeEventListener(it) }
        super.onDestroy()
    }

    /**
     * Handles only the back key, building an exit dialog from custom_layout; the method returns
     * false for every key, the back key included.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The interstitial call runs on every back press, before the dialog is built.
            showInterstitialAd();

            // The inherited PACKAGE_NAME is set here, before any dialog button can run its helper.
            PACKAGE_NAME = applicationContext.packageName
            val adb = AlertDialog.Builder(this)
            val li: LayoutInflater = layoutInflater
            val dialogView: View = li.inflate(R.layout.custom_layout, null)
            // Makes the inflated view's background transparent so only the dialog window's own
            // background shows behind the buttons.
            dialogView.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            adb.setTitle(getString(R.string.app_name))
            adb.setIcon(R.mipmap.ic_launcher)
            adb.setView(dialogView)
            val app_exit_btn = dialogView.findViewById<Button>(R.id.app_exit_btn)
            val feedback_btn = dialogView.findViewById<Button>(R.id.feedback_btn)
            val rate_us_btn = dialogView.findViewById<Button>(R.id.rate_us_btn)
            val share_btn = dialogView.findViewById<Button>(R.id.share_btn)
            val textView2 = dialogView.findViewById<TextView>(R.id.textView2)
            val ad: AlertDialog = adb.create()
            share_btn.setOnClickListener { share_it() }
            // Exit only calls exit_it, while feedback and rate call their helper and then finish
            // the activity themselves; share leaves the activity open.
            app_exit_btn.setOnClickListener {
                exit_it()
            }
            feedback_btn.setOnClickListener {
                fedback_it()
                finish()
            }
            rate_us_btn.setOnClickListener {
                rate_it()
                finish()
            }
            adb.show()
        }
        return false
    }
}
