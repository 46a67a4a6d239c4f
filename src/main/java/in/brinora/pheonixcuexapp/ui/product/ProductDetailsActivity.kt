/*
 * Shows one product loaded from the server by id, lets the user pick a quantity and add it to the
 * cart or wishlist, and keeps cart and wishlist count badges in the toolbar. onCreate reads the id
 * from the launching intent, then fires three independent POST requests: details, cart count and
 * wishlist count. The details response fills the title, the image slider and the video link, whose
 * clicks open the image viewer or the video screen. The add actions send productId and the
 * quantity held in totalCount, along with the designation and user id from preferences, then
 * restart this activity so every request runs again.
 */
package `in`.brinora.pheonixcuexapp.ui.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.asura.library.events.OnPosterClickListener
import com.asura.library.posters.Poster
import com.asura.library.posters.RemoteImage
import com.asura.library.views.PosterSlider
import com.steelkiwi.library.view.BadgeHolderLayout

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.models.ProductDetails
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.cart.CartActivity
import `in`.brinora.pheonixcuexapp.ui.wishlist.WishListActivity
import `in`.brinora.pheonixcuexapp.ui.product.youtube.YoutubeActivity
import `in`.brinora.pheonixcuexapp.ui.product.zoom.ImageViewerActivity
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils
import `in`.brinora.pheonixcuexapp.views.CountPicker

class ProductDetailsActivity : BaseActivity() {
    companion object {
        /**
         * Stores the id under "id", the only extra onCreate reads; it becomes requestedId and is
         * sent as the details request parameter.
         */
        fun start(context: Context, id: String?) {
            val starter = Intent(context, ProductDetailsActivity::class.java)
            starter.putExtra("id", id)
            context.startActivity(starter)
        }
    }

    /**
     * The id this screen was launched with; productDetails sends it on every load and retry.
     */
    private var requestedId: String? = null
    /**
     * Starts as requestedId and is replaced by the id in the details response; the add-to-cart and
     * add-to-wishlist requests send this value.
     */
    private var productId: String? = null
    private lateinit var mEELViewUtils: EELViewUtils
    private var posterSlider: PosterSlider? = null
    /**
     * Quantity sent with both add requests; it stays 1 until the picker reports a change, so
     * adding without touching the picker sends "1".
     */
    private var totalCount: Int = 1
    /**
     * Last cart count from the server, kept as the string it arrived in and parsed only when shown
     * on the badge.
     */
    private var count: String = "0"
    /**
     * Last wishlist count from the server, kept as the string it arrived in, like count.
     */
    private var wishlist: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        requestedId = intent.getStringExtra("id");
        // The product asked for is the one shown, so its id is known before the details arrive.
        productId = requestedId
        // Switches the screen between its loading, content and error views; productDetails drives
        // it and its retry button is wired below.
        mEELViewUtils = EELViewUtils(findViewById(R.id.flLayout), findViewById(R.id.llLayout))
        setSupportActionBar(findViewById(R.id.toolbar))
        enableDisplayHomeAsUp()
        posterSlider = findViewById(R.id.poster_slider)
        // The three requests run independently, so the badges can update before or after the
        // details arrive.
        productDetails()
        addToCartCount()
        addToWishlistCount()
        // The retry button reloads the details and both badges.
        mEELViewUtils.setErrorButtonListener(View.OnClickListener {
            productDetails()
            addToCartCount()
            addToWishlistCount()
        })

        // Each change overwrites totalCount, so the add buttons always send the quantity currently
        // shown.
        var picker: CountPicker = findViewById(R.id.number_picker)
        picker.setOnChangeListener(object : CountPicker.OnChangeListener {
            override fun onChange(count: Int) {
                totalCount = count
            }

        })
        var tvAddToCart: TextView = findViewById(R.id.tvAddToCart)
        tvAddToCart.setOnClickListener(View.OnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                // The activity restarts itself once the server has answered the add, so the new
                // onCreate reloads the details and badge counts after it.
                addToCart {
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                }
            } else {
                Toast.makeText(this@ProductDetailsActivity, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
            }
        })
        var tvWishlist: TextView = findViewById(R.id.tvWishlist)
        tvWishlist.setOnClickListener(View.OnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                addToWishList {
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                }
            } else {
                Toast.makeText(this@ProductDetailsActivity, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
            }
        })

        val view: BadgeHolderLayout = findViewById(R.id.view);
        view.setOnClickListener(View.OnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                CartActivity.start(this@ProductDetailsActivity)
                // The detail screen closes after opening the cart, unlike the wishlist badge
                // below, which leaves it on the back stack.
                finish()
            } else {
                Toast.makeText(this@ProductDetailsActivity, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
            }

        })

        val view_wishlist: BadgeHolderLayout = findViewById(R.id.view_wishlist);
        view_wishlist.setOnClickListener(View.OnClickListener {

            if (AppUtils.isNetworkConnected(this)) {
                WishListActivity.start(this@ProductDetailsActivity)

            } else {
                Toast.makeText(this@ProductDetailsActivity, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Shows the loading view, posts requestedId to SelectSingleProduct and fills the views from
     * the ProductDetails reply; both listeners end by leaving the loading state.
     */
    private fun productDetails() {
        mEELViewUtils.showLoadingView()
        // Every request builds its own RequestQueue, stopped once its request finishes.
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL + "SelectSingleProduct"
        val paramas = HashMap<String, String>()
        paramas["id"] = requestedId!!
        val request = GsonRequest<ProductDetails>(Request.Method.POST, url, ProductDetails::class.java,
                paramas, Response.Listener { response ->
            if (response != null) {
                // Later add requests send the server's id rather than the one from the intent.
                productId = response.id
                findViewById<TextView>(R.id.tvProductName).text = response.title
                // A missing image list counts as empty, which leaves the slider with no posters.
                val sajin = response.sajin ?: ArrayList()
                val postersList: MutableList<Poster> = ArrayList()
                // One RemoteImage per entry, in the same order, so a slider position indexes sajin
                // directly; with two photos, positions 0 and 1 map to sajin[0] and sajin[1].
                for (i in sajin.indices) {
                    postersList.add(RemoteImage(sajin[i].photos))
                }
                posterSlider!!.setPosters(postersList)
                // The viewer receives the whole image list; the clicked position is used only to
                // check that its entry has a photo.
                posterSlider!!.setOnPosterClickListener(object : OnPosterClickListener {
                    override fun onClick(position: Int) {
                        if (AppUtils.isNetworkConnected(this@ProductDetailsActivity)) {
                            if(sajin[position].photos!=null){
                                ImageViewerActivity.start(this@ProductDetailsActivity,sajin)
                            }else{
                                Toast.makeText(this@ProductDetailsActivity, "There is no images to load", Toast.LENGTH_LONG).show()
                            }

                        }else{
                            Toast.makeText(this@ProductDetailsActivity,"Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
                        }
                    }

                })

                val llVideoPlay = findViewById<LinearLayout>(R.id.llWatchVideo);
                // The listener captures this response, so the video opened is the one from the
                // latest successful load.
                llVideoPlay.setOnClickListener(View.OnClickListener {
                    if (AppUtils.isNetworkConnected(this@ProductDetailsActivity)) {
                        if (response.url != null) {
                            YoutubeActivity.start(this@ProductDetailsActivity, response.url)
                        } else if (response.url == null) {
                            Toast.makeText(this@ProductDetailsActivity, "No Video To Play...", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(this@ProductDetailsActivity, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
                    }
                })
            }
            // Runs even for a null response, so the screen leaves its loading state with the
            // fields unchanged.
            mEELViewUtils.showContentView()
        }, Response.ErrorListener { error ->
            mEELViewUtils.showContentView()
            // Only 404 and 500 get a message. Any other failure shows the error view and its retry.
            if (error.networkResponse?.statusCode == 404) {
                Toast.makeText(this@ProductDetailsActivity, " Url Not Found", Toast.LENGTH_SHORT).show()
            } else if (error.networkResponse?.statusCode == 500) {
                Toast.makeText(this@ProductDetailsActivity, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
            } else {
                mEELViewUtils.setErrorText1(getString(R.string.network_error_title))
                mEELViewUtils.setErrorText2(getString(R.string.network_error_msg))
                mEELViewUtils.showErrorView()
            }
        })
        queue.add(request)
    }

    /**
     * Posts the product, quantity, designation and user id to AddToCart and shows the server's
     * message; reload is the caller's follow-up step.
     */
    private fun addToCart(reload: () -> Unit) {
        val queue = Volley.newRequestQueue(this)
        // The finished listener fires after the request ends, whether it succeeded or failed, so
        // reload runs in both cases, right after the queue is stopped.
        queue.addRequestFinishedListener<Any> { queue.stop(); reload() }
        val url = AppUtils.API_URL + "AddToCart"
        val paramas = HashMap<String, String>()
        paramas["productid"] = productId!!
        paramas["quantity"] = totalCount.toString()
        paramas["desig"] = PreferenceUtils.getDesig(this)
        paramas["emp_id"] = PreferenceUtils.getUserId(this)
        // The reply is parsed as Login only for its message field. An error that carries an HTTP
        // response gets the server-error toast whatever its status, and an error without one gets
        // the connection toast.
        val request = GsonRequest<Login>(Request.Method.POST, url, Login::class.java,
                paramas, Response.Listener { response ->
            if (response != null) {
                Toast.makeText(this@ProductDetailsActivity, response.message, Toast.LENGTH_LONG).show()
            }
        }, Response.ErrorListener { error ->
            Toast.makeText(this@ProductDetailsActivity, if (error.networkResponse != null) " Internal Server Error. Please try again later" else "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
        })
        queue.add(request)
    }

    /**
     * Fetches this user's cart count from AddToCartCount and puts it on the cart badge; failures
     * are ignored and leave the badge as it was.
     */
    private fun addToCartCount() {
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL + "AddToCartCount"
        val paramas = HashMap<String, String>()
        // Looked up before the request is sent so the response callback can use it directly.
        val view: BadgeHolderLayout = findViewById(R.id.view);
        paramas["desig"] = PreferenceUtils.getDesig(this)
        paramas["emp_id"] = PreferenceUtils.getUserId(this)
        val request = GsonRequest<Login>(Request.Method.POST, url, Login::class.java,
                paramas, Response.Listener { response ->
            if (response != null) {
                // The count arrives as text and is parsed for the badge; a reply of "3" sets count
                // to "3" and the badge to 3.
                count = response.counts!!
                view.setCountWithAnimation(count.toInt());
            }

        }, Response.ErrorListener { error ->
        })
        queue.add(request)
    }

    /**
     * Same parameters and flow as addToCart, including the quantity, but sent to AddToWish.
     */
    private fun addToWishList(reload: () -> Unit) {
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop(); reload() }
        val url = AppUtils.API_URL + "AddToWish"
        val paramas = HashMap<String, String>()
        paramas["productid"] = productId!!
        paramas["quantity"] = totalCount.toString()
        paramas["desig"] = PreferenceUtils.getDesig(this)
        paramas["emp_id"] = PreferenceUtils.getUserId(this)
        val request = GsonRequest<Login>(Request.Method.POST, url, Login::class.java,
                paramas, Response.Listener { response ->
            if (response != null) {
                Toast.makeText(this@ProductDetailsActivity, response.message, Toast.LENGTH_LONG).show()
            }
        }, Response.ErrorListener { error ->
            Toast.makeText(this@ProductDetailsActivity, if (error.networkResponse != null) " Internal Server Error. Please try again later" else "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
        })
        queue.add(request)
    }

    /**
     * Fetches the wishlist count from AddToWishCount for this user and shows it on the wishlist
     * badge; errors are ignored.
     */
    private fun addToWishlistCount() {

        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL + "AddToWishCount"
        val paramas = HashMap<String, String>()
        paramas["desig"] = PreferenceUtils.getDesig(this)
        paramas["emp_id"] = PreferenceUtils.getUserId(this)
        val request = GsonRequest<Login>(Request.Method.POST, url, Login::class.java,
                paramas, Response.Listener { response ->
            if (response != null) {
                // Parsed the same way as the cart count; a reply of "5" shows 5 on the wishlist
                // badge.
                wishlist = response.counts!!
                val view_wishlist: BadgeHolderLayout = findViewById(R.id.view_wishlist)
                view_wishlist.setCountWithAnimation(wishlist.toInt());
            }

        }, Response.ErrorListener { error ->
        })
        queue.add(request)
    }
}
