/*
 * Shows the signed-in user's shopping cart and the cart and wishlist badge counts, each loaded by
 * a POST request that sends the stored designation and employee id. onCreate fires the three
 * loads, and the error view's retry button fires all three again. Each request builds its own
 * Volley queue, which stops itself once that request finishes. Checkout asks the server to send an
 * OTP and moves on to OtpActivity when it succeeds. CartAdapter reports a value back through
 * onClick, and that value is shown in the total quantity label.
 */
package `in`.brinora.pheonixcuexapp.ui.cart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.steelkiwi.library.view.BadgeHolderLayout

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Cart
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.otp.OtpActivity
import `in`.brinora.pheonixcuexapp.ui.wishlist.WishListActivity
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils

class CartActivity : BaseActivity(), CartAdapter.OnItemClick {
    companion object {
        /**
         * Launches the cart with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            val starter = Intent(context, CartActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Rows shown by the adapter; each successful loadProducts response is appended to this list.
     */
    private var products: ArrayList<Cart> = arrayListOf()
    /**
     * Last cart count string from the server, kept as "0" until a response arrives; it is parsed
     * to Int for the badge.
     */
    private var count: String = "0"
    private var wishlist: String = "0"

    /**
     * Switches the screen between its loading, content, empty and error states, so it must be
     * assigned before any load starts.
     */
    private lateinit var mEELViewUtils: EELViewUtils


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)


        mEELViewUtils = EELViewUtils(findViewById(R.id.flLayout), findViewById(R.id.llLayout))
        setSupportActionBar(findViewById(R.id.toolbar))
        val tvCategoryName: TextView = findViewById(R.id.tvCategoryName)

        tvCategoryName.text = "Shopping Cart"
        enableDisplayHomeAsUp()

        // The three requests run independently, so their responses can arrive in any order.
        addToCartCount()
        setupCartProductsLayout()
        addToWishlistCount()


        // Retrying repeats the same three loads that onCreate starts.
        mEELViewUtils.setErrorButtonListener(View.OnClickListener {
            addToCartCount()
            setupCartProductsLayout()
            addToWishlistCount()

        })

        val btnProceedCheckout: FrameLayout = findViewById(R.id.btnProceedCheckout)
        btnProceedCheckout.setOnClickListener {
            // Checkout is only attempted while connected; otherwise the alert dialog is shown and
            // no request is sent.
            if(AppUtils.isNetworkConnected(this)){
                proceedToCheckOut()
            }
            else
                AppUtils.alertDialog(this)

        }


        val view_fav: BadgeHolderLayout = findViewById(R.id.view_wishlist)
        view_fav.setOnClickListener(View.OnClickListener {
            if(AppUtils.isNetworkConnected(this)){
                WishListActivity.start(this)
                // Finishing here means Back from the wishlist does not return to this cart
                // instance.
                finish()
            }
            else
                AppUtils.alertDialog(this)

        })


    }

    // Relaunch the activity so the cart contents and counts are reloaded
    override fun onRestart() {
        super.onRestart()
        finish()
        // Reuses the intent that started this activity, so the new instance starts with the same
        // extras.
        startActivity(intent)
    }

    private fun setupCartProductsLayout() {
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        // The layout manager is set before loadProducts attaches an adapter to the same
        // RecyclerView.
        val cartRecyclerView: RecyclerView = findViewById(R.id.cartRv)
        cartRecyclerView.layoutManager = mLayoutManager


        loadProducts()
    }

    private fun loadProducts() {

        mEELViewUtils.showLoadingView()
        val queue = Volley.newRequestQueue(this)
        // Each call creates a fresh queue; stopping it when its request finishes shuts down that
        // queue's dispatcher threads.
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL + "DisplayCart"
        val params = HashMap<String, String>()
        params["desig"] = PreferenceUtils.getDesig(this)
        params["emp_id"] = PreferenceUtils.getUserId(this)

        val getProductsRequest = GsonRequest(
            Request.Method.POST, url,
            Array<Cart>::class.java,
            params,
            Response.Listener { response: Array<Cart>? ->
                if (response != null) {
                    // A new CartAdapter is built over the whole list on every response, with an
                    // empty trailing lambda.
                    products.addAll(response.toList())
                    val adapter = CartAdapter(this, products, this) {
                    }
                    val cartRecyclerView: RecyclerView = findViewById(R.id.cartRv)
                    cartRecyclerView.adapter = adapter
                    adapter.notifyDataSetChanged()

                    // A null response skips this block, which leaves the loading view on screen.
                    mEELViewUtils.showContentView()

                    // An empty cart first switches to content and then to the empty view, so the
                    // empty view is the one that stays visible.
                    if (products.isEmpty()) {
                        mEELViewUtils.showEmptyView()
                    }
                }
            },
            Response.ErrorListener { error: VolleyError ->
                mEELViewUtils.showContentView()
                // Only HTTP 404 and 500 produce a toast. Any other failure shows the error view with
                // its retry button.
                if (error.networkResponse?.statusCode == 404) {
                    Toast.makeText(this, " Url Not Found", Toast.LENGTH_SHORT).show()
                } else if (error.networkResponse?.statusCode == 500) {
                    Toast.makeText(
                        this,
                        " Internal Server Error. Please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The error texts are set before showErrorView so the view opens with the
                    // network error messages.
                    mEELViewUtils.setErrorText1(getString(R.string.network_error_title))
                    mEELViewUtils.setErrorText2(getString(R.string.network_error_msg))
                    mEELViewUtils.showErrorView()
                }
            })


        queue.add(getProductsRequest)
    }

    private fun addToCartCount() {
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL + "AddToCartCount"
        val params = HashMap<String, String>()
        val view_cart: BadgeHolderLayout = findViewById(R.id.view_cart)
        params["desig"] = PreferenceUtils.getDesig(this)
        params["emp_id"] = PreferenceUtils.getUserId(this)
        // Counts arrive in a Login object, whose counts field holds the number as a string.
        val request = GsonRequest(
            Request.Method.POST, url,
            Login::class.java,
            params,
            Response.Listener { response: Login? ->
                if (response != null) {
                    // counts must be non-null and numeric; a null value makes !! throw, and text
                    // such as "" makes toInt throw.
                    count = response.counts!!
                    view_cart.setCountWithAnimation(count.toInt())
                }
            },
            Response.ErrorListener { error: VolleyError ->
                if (error.networkResponse != null) {
                    Toast.makeText(
                        this,
                        " Internal Server Error. Please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        queue.add(request)
    }
    private fun proceedToCheckOut() {
        // The progress indicator is hidden in both listeners, so it never stays up after the
        // request ends.
        showProgress()
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL + "SendOtp"
        val params = HashMap<String, String?>()
        params["desig"] = PreferenceUtils.getDesig(this)
        params["emp_id"] = PreferenceUtils.getUserId(this)
        val getOtpRequest = GsonRequest(
            Request.Method.POST, url,
            Login::class.java,
            params,

            Response.Listener { response: Login? ->
                if (response != null && response.success==true) {
                    Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                    OtpActivity.start(this)

                    // Finishing removes the cart from the back stack, so Back from the OTP screen
                    // does not return here.
                    finish()
                }
                hideProgress()
            },
            Response.ErrorListener { error: VolleyError ->
                hideProgress()
                if (error.networkResponse != null) {

                    Toast.makeText(
                        this,
                        " Internal Server Error. Please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })


        // The 20000 ms first timeout grows with the default backoff; with one retry and a
        // multiplier of 1, the retry waits 40000 ms, for up to about 60 s in total.
        getOtpRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(getOtpRequest)
    }

    private fun addToWishlistCount() {
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL + "AddToWishCount"
        val params = HashMap<String, String>()
        params["desig"] = PreferenceUtils.getDesig(this)
        params["emp_id"] = PreferenceUtils.getUserId(this)
        // The error listener is empty, so a failed call keeps the badge at its previous number.
        val request = GsonRequest(
            Request.Method.POST, url,
            Login::class.java,
            params,
            Response.Listener { response: Login? ->
                if (response != null) {
                    // The same non-null, numeric counts rule as the cart count applies here.
                    wishlist = response.counts!!
                    val view_wishlist: BadgeHolderLayout = findViewById(R.id.view_wishlist)
                    view_wishlist.setCountWithAnimation(wishlist.toInt())
                }
            },
            Response.ErrorListener { error: VolleyError ->
            })
        queue.add(request)
    }

    /**
     * CartAdapter passes the value through unchanged; it is only given a "gm" suffix here.
     */
    override fun onClick(value: String) {
        val tvTotalQuantity: TextView = findViewById(R.id.tvTotalQuantity)
        tvTotalQuantity.text = "$value gm"
    }

}
