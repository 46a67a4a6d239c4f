/*
 * Fetches new products from the server and lists them under a "Notifications" title; tapping a row
 * opens that product's details, or the category screen when the row has no id. onCreate builds
 * EELViewUtils over the frame and linear layouts and sets up the toolbar, then
 * setupNotificationLayout configures the RecyclerView and calls loadProducts. loadProducts posts
 * the stored designation and employee id, fills newArrivals for the adapter, and switches
 * EELViewUtils between loading, content, empty and error views.
 */
package `in`.brinora.pheonixcuexapp.ui.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.NewArrivals
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.newArrivals.NewArrivalAdapter
import `in`.brinora.pheonixcuexapp.ui.product.ProductDetailsActivity
import `in`.brinora.pheonixcuexapp.ui.product.category.CategoryActivity
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils

class NotificationActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with no extras; what it shows comes from stored preferences and the
         * server reply.
         */
        fun start(context: Context) {
            val intent = Intent(context, NotificationActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var mEELViewUtils: EELViewUtils

    /**
     * Shared with the adapter; each successful response is appended with addAll and nothing here
     * clears it, so the list holds every batch loaded by this instance.
     */
    var newArrivals = ArrayList<NewArrivals>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        mEELViewUtils = EELViewUtils(
            findViewById<FrameLayout>(R.id.flLayout),
            findViewById<LinearLayout>(R.id.llLayout)
        )
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The action bar was set on the line above, so the !! holds; the built-in title is hidden
        // because the tvToolbar TextView inside the toolbar shows the title instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val mToolBar = findViewById<Toolbar>(R.id.toolbar)
        val textView = mToolBar.findViewById<TextView>(R.id.tvToolbar)
        textView.text = "Notifications"
        enableDisplayHomeAsUp()
        setupNotificationLayout()
    }

    fun setupNotificationLayout() {

        val layoutmanager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvNotification).layoutManager = layoutmanager
        // Rows are laid out top to bottom; setHasFixedSize tells the RecyclerView its own size
        // does not change with the adapter's content.
        findViewById<RecyclerView>(R.id.rvNotification).setHasFixedSize(true)
        loadProducts()
    }

    fun loadProducts() {
        mEELViewUtils.showLoadingView()
        val mRequestQueue = Volley.newRequestQueue(this)
        // A fresh queue is made for each call, and the listener stops it once the request
        // finishes, whether it succeeded or failed, so its dispatch threads do not stay running.
        mRequestQueue.addRequestFinishedListener<Any> { mRequestQueue.stop() }
        val url: String = AppUtils.API_URL + "NewProducts"
        val params: MutableMap<String?, String?> = HashMap()
        // Sent as POST fields; both values come from saved preferences and may be null, as the map
        // type allows.
        params.put("desig", PreferenceUtils.getDesig(this));
        params["emp_id"] = PreferenceUtils.getUserId(this);
        val request: GsonRequest<Array<NewArrivals>> =
            GsonRequest(
                Request.Method.POST,
                url,
                Array<NewArrivals>::class.java,
                params,
                Response.Listener { response ->
                    if (response != null) {
                        newArrivals.addAll(response)
                        val adapter =
                            NewArrivalAdapter(this, newArrivals,
                                {
                                        // A row with an id opens its product details; a row
                                        // without one opens the category list.
                                        newArrival ->
                                    if (newArrival.id != null) {
                                        ProductDetailsActivity.start(this, newArrival.id)
                                    } else if (newArrival.id == null) {
                                        CategoryActivity.start(this)
                                    }
                                })
                        // A new adapter is built on each response over the same list, so setting
                        // it already binds all rows.
                        findViewById<RecyclerView>(R.id.rvNotification).adapter = adapter
                        adapter.notifyDataSetChanged()
                        mEELViewUtils.showContentView()
                        // The content view is shown first and then replaced by the empty view when
                        // no rows arrived, for example when the server returns an empty JSON
                        // array.
                        if (newArrivals.isEmpty()) mEELViewUtils.showEmptyView()
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    mEELViewUtils.showContentView()
                    // Only 404 and 500 get a toast; any other failure swaps in the error view
                    // with its title and message.
                    if (error.networkResponse?.statusCode == 404) {
                        // For 404 and 500 the content view stays up, showing any rows from an
                        // earlier load or none.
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
        mRequestQueue.add(request)
    }
}
