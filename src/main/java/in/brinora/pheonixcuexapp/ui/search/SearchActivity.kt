/*
 * Runs a product search and shows the matches in a two-column grid. Tapping the search icon checks
 * connectivity and hides the keyboard. loadSubCategories() then posts the designation and user id
 * from preferences, along with the typed text, to SearchProduct. The reply replaces the shared
 * subCategory list and is bound to a new SubCategoryAdapter, whose item taps open
 * ProductDetailsActivity. EELViewUtils switches between the loading, content, empty and error
 * views as the request progresses.
 */
package `in`.brinora.pheonixcuexapp.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.SubCategory
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.product.ProductDetailsActivity
import `in`.brinora.pheonixcuexapp.ui.product.subcategory.SubCategoryAdapter
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {
    companion object{
        fun start(context:Context){
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }
    // Must be set in onCreate before loadSubCategories() runs, because that method uses it first.
    internal lateinit var mEELViewUtils: EELViewUtils
    // Each reply clears and refills this same list before a new adapter receives it, so results
    // never pile up across searches.
    var subCategory = ArrayList<SubCategory>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        mEELViewUtils = EELViewUtils(flLayout, llLayout)
        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar having just installed the toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        enableDisplayHomeAsUp()
        val layoutManager = GridLayoutManager(this, 2)
        rvSearch.layoutManager=layoutManager
        view_search.findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                loadSubCategories()
                AppUtils.hideKeyboard(this)
            }else{
                Toast.makeText(this@SearchActivity, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
            }
        }
    }
    fun loadSubCategories() {
        mEELViewUtils.showLoadingView()
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.addRequestFinishedListener<Any> { requestQueue.stop() }
        val url = AppUtils.API_URL + "SearchProduct"
        val params = HashMap<String, String>()
        params["desig"] =  PreferenceUtils.getDesig(this)
        params["emp_id"] =  PreferenceUtils.getUserId(this)
        // The text is read when the request is built, so an empty field is sent as an empty letter
        // value.
        params["letter"] =   view_search.findViewById<EditText>(R.id.et_search).text.toString()
        val gsonRequest: GsonRequest<Array<SubCategory>> = GsonRequest<Array<SubCategory>>(
            Request.Method.POST, url, Array<SubCategory>::class.java,
            params, Response.Listener {
                // A null reply changes nothing and leaves the loading view showing.
                if (it != null) {
                    subCategory.clear()
                    subCategory.addAll(it)
                    // Item taps recheck connectivity before opening details for the tapped item's
                    // id. When offline, they show the alert dialog instead.
                    val adapter = SubCategoryAdapter(this, subCategory) {
                        if (AppUtils.isNetworkConnected(this)) {
                            ProductDetailsActivity.start(this, it.id)
                        }else{
                            AppUtils.alertDialog(this)
                        }

                    }
                    rvSearch.adapter = adapter
                    mEELViewUtils.showContentView()
                    // The content view is shown first and the empty view then replaces it, so an
                    // empty result array ends on the empty view.
                    if (subCategory.isEmpty()) {
                        // If there is no items in RecyclerView then show empty view
                        mEELViewUtils.showProductsEmptyView()
                    }
                    adapter.notifyDataSetChanged()
                }
            },
            Response.ErrorListener {
                // The loading view is replaced before error handling. Only 404 and 500 produce a
                // toast, and any other failure replaces the content with the error view and its
                // texts.
                mEELViewUtils.showContentView()
                // Without a reply the status code is null and falls to else. For example, a
                // connection failure and a 403 reply both end on the error view.
                when (it.networkResponse?.statusCode) {
                    404 -> Toast.makeText(this, " Url Not Found", Toast.LENGTH_SHORT).show()
                    500 -> Toast.makeText(this, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                    else -> {
                        mEELViewUtils.setErrorText1(getString(R.string.network_error_title))
                        mEELViewUtils.setErrorText2(getString(R.string.network_error_msg))
                        mEELViewUtils.showErrorView()
                    }
                }
            })
        requestQueue.add(gsonRequest)
    }
}
