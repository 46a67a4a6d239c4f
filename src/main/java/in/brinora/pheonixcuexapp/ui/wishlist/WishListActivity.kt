/*
 * Shows the signed-in user's wishlist as a two-column product grid and keeps the toolbar cart
 * badge in step with the server's cart count. On create, the layout is set up and two independent
 * POST calls go out, each on its own Volley queue that stops itself once its request finishes. One
 * call fetches the wishlist items into the grid, and the other fetches the cart count for the
 * badge. Both send the stored designation and user id as form parameters. EELViewUtils switches
 * between loading, content, empty and error views, and its retry button reruns the wishlist fetch.
 */
package `in`.brinora.pheonixcuexapp.ui.wishlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.steelkiwi.library.view.BadgeHolderLayout

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.models.Wishlist
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.cart.CartActivity
import `in`.brinora.pheonixcuexapp.ui.product.ProductDetailsActivity
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils

import kotlinx.android.synthetic.main.activity_wish_list.*

class WishListActivity :  BaseActivity() {
    // Backing list handed to the adapter; each successful wishlist fetch appends the server's
    // items to it.
    var wishlist = ArrayList<Wishlist>()
    private lateinit var mEELViewUtils: EELViewUtils
    // Last cart count from the server, kept as the text received; it starts at "0" until the count
    // call returns.
    private var count :String="0"

    companion object {
        /**
         * Launches this screen from any context with no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, WishListActivity::class.java)
            context.startActivity(intent)
        }
    }
   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        setContentView(R.layout.activity_wish_list)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.findViewById<TextView>(R.id.tvCategoryName).text = "Wishlist"
        toolbar.findViewById<BadgeHolderLayout>(R.id.view_wishlist).visibility = View.GONE//toolbar wishlist badge hide
        // Must run after setContentView, since flLayout and clLayout come from the inflated
        // layout.
        mEELViewUtils = EELViewUtils(flLayout, clLayout)
        enableDisplayHomeAsUp()
        setupWishlistLayout()
        addToCartCount()
        // Retry reruns only the wishlist fetch, not the cart count.
        mEELViewUtils.setErrorButtonListener(View.OnClickListener { loadProducts() })
        // This is the same widget that addToCartCount fills with the count; it opens the cart only
        // when a network connection is present.
        view.setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                CartActivity.start(this@WishListActivity)
            } else {
                Toast.makeText(
                    this@WishListActivity,
                    "Kindly Check Your Internet Connection...",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    fun setupWishlistLayout() {
        // Span count 2 gives a two-column grid.
        val layoutManager = GridLayoutManager(this, 2)
        rvWishlist.layoutManager = layoutManager
        loadProducts()
    }


    fun loadProducts() {
        mEELViewUtils.showLoadingView()
        val queue: RequestQueue = Volley.newRequestQueue(this)
        // Each call builds its own queue, and stopping it once the single request finishes ends
        // that queue's work.
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url: String = AppUtils.API_URL + "WishDetails"

        val params: MutableMap<String?, String> = HashMap()
        params["desig"] = PreferenceUtils.getDesig(this)
        params["emp_id"] = PreferenceUtils.getUserId(this)

        // The server answers with a JSON array that is parsed straight into Wishlist items.
        val request: GsonRequest<Array<Wishlist>> = GsonRequest(Request.Method.POST, url ,Array<Wishlist>::class.java, params,
            Response.Listener<Array<Wishlist>> { response ->
                if (response != null) {
                    wishlist.addAll(response)

                    // The label uses the list size after appending, so 3 items from the server
                    // give "3 Items".
                    toolbar.findViewById<TextView>(R.id.tvTotalItem).text = "${wishlist.size} Items"

                    val adapter = WishListAdapter(
                        this,wishlist
                    ) { item: Wishlist ->
                        ProductDetailsActivity.start(this@WishListActivity, item.productid)
                    }

                    // A new adapter is bound on every successful response, and a tap on an item
                    // opens ProductDetailsActivity for that item's productid.
                    rvWishlist.adapter = adapter
                    adapter.notifyDataSetChanged()

                    // The content view is shown first, then swapped for the empty view when
                    // nothing came back.
                    mEELViewUtils.showContentView()
                    // empty wishlist gets its own placeholder view
                    if(wishlist.isEmpty())
                    {
                        mEELViewUtils.showWishlistEmptyView()

                    }
                }
            },
            Response.ErrorListener { error ->
                mEELViewUtils.showContentView()
                // Only 404 and 500 get a toast; any other failure shows the error view and its retry.
                when (error.networkResponse?.statusCode) {
                    404 -> Toast.makeText(this, " Url Not Found", Toast.LENGTH_SHORT).show()
                    500 -> Toast.makeText(this, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                    else -> {
                        mEELViewUtils.setErrorText1(getString(R.string.network_error_title))
                        mEELViewUtils.setErrorText2(getString(R.string.network_error_msg))
                        mEELViewUtils.showErrorView()
                    }
                }
            }
        )
        queue.add(request)
    }

    // Fetches the cart count for the badge; the response reuses the Login model and reads only its
    // counts field.
    fun addToCartCount(){

        val queue: RequestQueue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL +"AddToCartCount"

        val params: MutableMap<String?, String> = HashMap()
        params["desig"] = PreferenceUtils.getDesig(this)
        params["emp_id"] = PreferenceUtils.getUserId(this)

        val request: GsonRequest<Login> = GsonRequest<Login>(
            Request.Method.POST,
            url,
            Login::class.java,
            params, Response.Listener<Login> { response ->
                if (response != null) {
                    count = response.counts!!
                    // counts arrives as text and is parsed to Int for the badge, so "4" animates
                    // the badge to 4.
                    view.setCountWithAnimation(count.toInt())
                } },
            Response.ErrorListener { error ->
                if (error.networkResponse != null) {
                    Toast.makeText(
                        this@WishListActivity, " Internal Server Error. Please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        )

        queue.add(request)
    }
}
