/*
 * Shows product categories in a three-column grid fetched from the server, together with a
 * navigation drawer, toolbar shortcuts for cart, search and notifications, and a cart badge.
 * onCreate wires the views and then starts two independent Volley requests. addToCartCount posts
 * the user's desig and emp_id and writes the returned count to the badge. loadCategories fetches
 * every category and installs a CategoryAdapter whose taps open MutliSelectActivity. mEELViewUtils
 * switches the screen between loading, content and error views, and its error button reruns both
 * requests, while every shortcut checks connectivity first and shows a toast instead of navigating
 * when offline.
 */
package `in`.brinora.pheonixcuexapp.ui.product.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.google.android.material.navigation.NavigationView
import com.steelkiwi.library.view.BadgeHolderLayout

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Category
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.auth.LoginActivity
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.cart.CartActivity
import `in`.brinora.pheonixcuexapp.ui.newArrivals.NewArrivalActivity
import `in`.brinora.pheonixcuexapp.ui.notification.NotificationActivity
import `in`.brinora.pheonixcuexapp.ui.orderHistory.OrderHistoryActivity
import `in`.brinora.pheonixcuexapp.ui.product.subcategory.MutliSelectActivity
import `in`.brinora.pheonixcuexapp.ui.search.SearchActivity
import `in`.brinora.pheonixcuexapp.ui.wishlist.WishListActivity
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils

class CategoryActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    companion object {

        /**
         * Starts the screen with a plain intent carrying no extras, so onCreate reads the user
         * details from PreferenceUtils rather than from the intent.
         */
        fun start(context: Context) {
            val intent = Intent(context, CategoryActivity::class.java)
            context.startActivity(intent)
        }


    }


    /**
     * Set in onCreate before either request starts; loadCategories and the request callbacks
     * depend on it being initialised.
     */
    internal lateinit var mEELViewUtils: EELViewUtils
    /**
     * Shared by reference with the CategoryAdapter built in loadCategories; each successful
     * response is appended to it with addAll.
     */
    var category: ArrayList<Category> = ArrayList()
    /**
     * Last cart count received, kept as the server's string and converted to Int only when it is
     * shown on the badge.
     */
    private var count = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Takes the frame and linear layouts that EELViewUtils switches between for its loading,
        // content and error states.
        mEELViewUtils =
            EELViewUtils(findViewById(R.id.flLayout), findViewById(R.id.llLayout))
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The badge view doubles as the cart button; the number it shows is set by addToCartCount.
        findViewById<BadgeHolderLayout>(R.id.view).setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                CartActivity.start(this)
            } else {
                Toast.makeText(
                    this,
                    "Kindly Check Your Internet Connection...",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                SearchActivity.start(this)
            } else {
                Toast.makeText(
                    this,
                    "Kindly Check Your Internet Connection...",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        findViewById<ImageView>(R.id.ivNotification).setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                NotificationActivity.start(this)
            } else {
                Toast.makeText(
                    this,
                    "Kindly Check Your Internet Connection...",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.inflateHeaderView(R.layout.nav_header_main)
        val toggle = ActionBarDrawerToggle(
            this, drawer, findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        val headerView = navigationView.getHeaderView(0)
        val mTextViewUser = headerView.findViewById<TextView>(R.id.tvUsername)
        val mTextViewCustomer = headerView.findViewById<TextView>(R.id.textViewCustomer)
        // A desig value of "2" is labelled as an executive; any other value is labelled as a
        // customer.
        if (PreferenceUtils.getDesig(this) == "2") {
            mTextViewCustomer.text = "Logged as Executive"
        } else {
            mTextViewCustomer.text = "Logged as Customer"
        }
        mTextViewUser.text = PreferenceUtils.getUsername(this)

        // Registering the toggle and then calling syncState puts the toolbar's drawer icon in step
        // with the drawer's current open or closed state.
        drawer.addDrawerListener(toggle)
        toggle.syncState()


        navigationView.setNavigationItemSelectedListener(this)
        val mLayoutManager = GridLayoutManager(this, 3)
        val recycler_view_category = findViewById<RecyclerView>(R.id.rvCategory)
        recycler_view_category.layoutManager = mLayoutManager
        // Both requests start together and finish independently, so the badge and the grid can
        // update in either order.
        addToCartCount()
        loadCategories()


        // Retry reruns both requests, not only the category load that showed the error view.
        mEELViewUtils.setErrorButtonListener {
            addToCartCount()
            loadCategories()
        }

    }

    /**
     * Every destination except logout is gated on connectivity; an offline tap shows a toast and
     * stays here. The drawer closes and true is returned for any item, including ids not listed,
     * which marks the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.nav_cart -> {
                if (AppUtils.isNetworkConnected(this)) {
                    CartActivity.start(this)
                } else {
                    Toast.makeText(
                        this,
                        "Kindly Check Your Internet Connection...",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            R.id.nav_wishlist -> {
                if (AppUtils.isNetworkConnected(this)) {
                    WishListActivity.start(this)
                } else {
                    Toast.makeText(
                        this,
                        "Kindly Check Your Internet Connection...",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            R.id.nav_notification -> {
                if (AppUtils.isNetworkConnected(this)) {
                    NotificationActivity.start(this)
                } else {
                    Toast.makeText(
                        this,
                        "Kindly Check Your Internet Connection...",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            R.id.nav_history -> {
                if (AppUtils.isNetworkConnected(this)) {
                    OrderHistoryActivity.start(this)
                } else {
                    Toast.makeText(
                        this,
                        "Kindly Check Your Internet Connection...",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Logout calls PreferenceUtils.logout, opens the login screen and finishes this
            // activity so Back cannot return to it.
            R.id.nav_logout -> {
                PreferenceUtils.logout(this)
                LoginActivity.start(this)
                finish()
            }

            R.id.nav_new_arrivals -> {
                if (AppUtils.isNetworkConnected(this)) {
                    NewArrivalActivity.start(this)
                } else {
                    Toast.makeText(
                        this,
                        "Kindly Check Your Internet Connection...",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(Gravity.START)

        return true
    }

    /**
     * Back first closes an open drawer; only with the drawer shut does it leave the screen.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shows the loading view, then fetches all categories as an array of Category through
     * GsonRequest with no parameters. On success the items are appended to category and a new
     * adapter is set on the grid; the content view is shown even when the response is null.
     */
    fun loadCategories() {
        mEELViewUtils.showLoadingView()
        // Each call makes its own queue and stops it once its single request finishes, so no queue
        // outlives that request.
        val mRequestQueue = Volley.newRequestQueue(this)
        mRequestQueue.addRequestFinishedListener<Any> { mRequestQueue.stop() }

        val jsonUrl = AppUtils.API_URL + "SelectAllCategorys"

        val request = GsonRequest(Request.Method.GET, jsonUrl, Array<Category>::class.java, HashMap(),
            Response.Listener { response ->
                if (response != null) {
                    category.addAll(response)
                    val adapter = CategoryAdapter(this, category) { item ->
                        if (AppUtils.isNetworkConnected(this)) {
                            // id is asserted non-null; the category's id and mainlist become the
                            // arguments of the sub-category screen.
                            MutliSelectActivity.start(this, item.id!!, item.mainlist)
                        } else {
                            AppUtils.alertDialog(this)
                        }
                    }
                    findViewById<RecyclerView>(R.id.rvCategory).adapter = adapter
                }
                mEELViewUtils.showContentView()

            },
            Response.ErrorListener { error ->
                mEELViewUtils.showContentView()
                // Only 404 and 500 get a toast over the content view. Any other failure, such as a
                // timeout with no networkResponse (statusCode null), shows the error view, whose
                // button retries.
                if (error.networkResponse?.statusCode == 404) {
                    Toast.makeText(this, " Url Not Found", Toast.LENGTH_SHORT).show()
                } else if (error.networkResponse?.statusCode == 500) {
                    Toast.makeText(
                        this,
                        " Internal Server Error. Please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    mEELViewUtils.setErrorText1(getString(R.string.network_error_title))
                    mEELViewUtils.setErrorText2(getString(R.string.network_error_msg))
                    mEELViewUtils.showErrorView()
                }
            })

        //Adding request to request queue
        mRequestQueue.add(request)
    }

    // Relaunch this screen when returning to it
    override fun onRestart() {
        super.onRestart()
        // Finishing before starting the same intent replaces this instance, so the new onCreate
        // reloads both the badge count and the category list.
        finish()
        startActivity(intent)
    }

    /**
     * Posts desig and emp_id from PreferenceUtils and shows the returned counts on the cart badge
     * with an animation; for example, counts "3" becomes badge value 3.
     */
    fun addToCartCount() {

        val mRequestQueue = Volley.newRequestQueue(this)
        mRequestQueue.addRequestFinishedListener<Any> { mRequestQueue.stop() }
        val jsonUrl = AppUtils.API_URL + "AddToCartCount"

        val badgeHolder = findViewById<BadgeHolderLayout>(R.id.view)

        val params = HashMap<String, String>()
        params["desig"] = PreferenceUtils.getDesig(this)
        params["emp_id"] = PreferenceUtils.getUserId(this)
        var request = GsonRequest<Login>(Request.Method.POST, jsonUrl, Login::class.java, params,
            Response.Listener { response ->
                if (response != null) {

                    count = response.counts!!
                    badgeHolder.setCountWithAnimation(count.toInt())

                }

            },
            Response.ErrorListener { error ->

                if (error.networkResponse != null) {

                    Toast.makeText(
                        this,
                        " Internal Server Error. Please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    if (error is NetworkError) {
                        Toast.makeText(this, " Turn On Your Internet Connection", Toast.LENGTH_SHORT).show()

                    }
                }
            })

        mRequestQueue.add(request)
    }


}
