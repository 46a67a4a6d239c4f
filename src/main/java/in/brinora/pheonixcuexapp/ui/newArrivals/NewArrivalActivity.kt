/*
 * Shows a vertical list of new products, fetched by a Volley POST to AppUtils.API_URL plus
 * NewProducts that sends the stored desig and emp_id. onCreate sets up the toolbar and then calls
 * setupNewArrivalLayout. That method configures the RecyclerView and calls loadProducts, which
 * puts EELViewUtils in its loading state and sends a GsonRequest. On success a NewArrivalAdapter
 * is attached, and tapping a row opens ProductDetailsActivity with that item's id. EELViewUtils
 * switches between the loading, content, empty and error views, and its error button reruns
 * setupNewArrivalLayout.
 */
package `in`.brinora.pheonixcuexapp.ui.newArrivals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.NewArrivals
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.product.ProductDetailsActivity
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils

class NewArrivalActivity : BaseActivity() {
    /**
     * It is assigned in onCreate before the first load, because loadProducts and both Volley
     * callbacks use it.
     */
    private lateinit var mEELViewUtils: EELViewUtils
    /**
     * Every parsed response is added to this list, and the adapter receives this same list rather
     * than a copy.
     */
    var newArrivals=ArrayList<NewArrivals>()

    companion object{
        // No extras are passed, because the request parameters come from PreferenceUtils.
        fun start(context: Context){
            context.startActivity(Intent(context,NewArrivalActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_arrival)
        mEELViewUtils = EELViewUtils(findViewById(R.id.flLayout), findViewById(R.id.llLayout))
        setSupportActionBar(findViewById(R.id.toolbar))
        // The non-null assertion holds because setSupportActionBar was just called; the heading is
        // shown in tvToolbar instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val tvToolbar: TextView = toolbar.findViewById(R.id.tvToolbar)
        tvToolbar.text = "New Arrivals"
        enableDisplayHomeAsUp()
        setupNewArrivalLayout()
        // A retry sets up the RecyclerView again and sends a completely new request.
        mEELViewUtils.setErrorButtonListener(View.OnClickListener {
            setupNewArrivalLayout()
        })
    }

    private fun setupNewArrivalLayout() {
        val layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvNewArrivals).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvNewArrivals).setHasFixedSize(true)
        loadProducts()
    }

    private fun loadProducts(){
        mEELViewUtils.showLoadingView()
        // A new queue is created for each load, and the finished listener stops it once its single
        // request completes, whether it succeeds or fails.
        val mRequestQueue = Volley.newRequestQueue(this)
        mRequestQueue.addRequestFinishedListener<Any> { mRequestQueue.stop() }
        val URL: String = AppUtils.API_URL + "NewProducts"
        val mParams: MutableMap<String, String> = HashMap()
        mParams.put("desig", PreferenceUtils.getDesig(this))
        mParams.put("emp_id", PreferenceUtils.getUserId(this))

        // The class argument tells GsonRequest to parse the body as an array, and Volley delivers
        // both callbacks on the main thread, so they can update views directly.
        val request: GsonRequest<Array<NewArrivals>> =
            GsonRequest<Array<NewArrivals>>(Request.Method.POST, URL,
                Array<NewArrivals>::class.java, mParams, Response.Listener { response ->
                    if (response != null) {
                        // This runs only for a non-null response; a null one leaves the loading
                        // view showing with no adapter set.
                        newArrivals.addAll(response)
                        newArrivals.let {
                            val adapter =
                                NewArrivalAdapter(this, it, { item ->
                                    ProductDetailsActivity.start(
                                        this,
                                        item.id
                                    )
                                })
                            // A new adapter is attached on each success, so the
                            // notifyDataSetChanged call below only redraws what setAdapter already
                            // shows.
                            findViewById<RecyclerView>(R.id.rvNewArrivals).adapter = adapter
                            adapter.notifyDataSetChanged()
                            // The content view is shown first and is then swapped for the empty
                            // view if zero items arrived, for example from an empty JSON array.
                            mEELViewUtils.showContentView()
                            if (newArrivals.isEmpty()) {
                                mEELViewUtils.showEmptyView()
                            }
                        }
                    }

                },

                Response.ErrorListener {
                    // This hides the loading view; for a 404 or 500 it leaves the content view
                    // with no adapter attached and no retry button.
                    mEELViewUtils.showContentView()
                    // Only 404 and 500 produce a toast; any other failure shows the error view.
                    if (it.networkResponse?.statusCode == 404) {
                        Toast.makeText(this, " Url Not Found", Toast.LENGTH_SHORT).show()
                    } else if (it.networkResponse?.statusCode == 500) {
                        Toast.makeText(
                            this,
                            " Internal Server Error. Please try again later",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The error view's button retries.
                        mEELViewUtils.setErrorText1(getString(R.string.network_error_title))
                        // When no HTTP reply arrived, for example after a timeout or with no
                        // connection, networkResponse is null, so statusCode is null and the
                        // failure reaches this branch.
                        mEELViewUtils.setErrorText2(getString(R.string.network_error_msg))
                        mEELViewUtils.showErrorView()
                    }
                })
        // The request is added last, after the finished listener is registered, so stop() is
        // already hooked in when the request completes.
        mRequestQueue.add(request)

    }
}
