/*
 * Shows the subcategories of one category in a two-column grid. The category id and display name
 * come from the intent that start builds. onCreate sets up the toolbar and the cart and wishlist
 * click handlers, then calls loadSubCategories. That method posts the id to the SelectAllSubcats
 * endpoint and passes the parsed array to a new SubCategoryAdapter. mEELViewUtils switches the
 * screen between its loading, content, empty and error views, and its error button runs the same
 * request again.
 */
package `in`.brinora.pheonixcuexapp.ui.product.subcategory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.steelkiwi.library.view.BadgeHolderLayout

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.SubCategory
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.cart.CartActivity
import `in`.brinora.pheonixcuexapp.ui.wishlist.WishListActivity
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils

import kotlinx.android.synthetic.main.activity_sub_category.*

class SubCategoryActivity : BaseActivity() {
    // Read from the "id" extra. The non-null asserts in onCreate need it present, which start
    // ensures because its id parameter is non-null.
    var catId: String? = null
    // Read from the "mainlist" extra and shown in the toolbar. It may be null, because start
    // accepts a nullable name.
    var catName: String? = null
    private lateinit var mEELViewUtils: EELViewUtils
    // Filled by each successful response and handed to the adapter by reference.
    var subCategory: ArrayList<SubCategory> = arrayListOf()
    private  var count="0"
    private  var wishlist="0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_category)
        // Wraps the two layout containers so the loading, content, empty and error views can be
        // swapped.
        mEELViewUtils = EELViewUtils(findViewById<FrameLayout>(R.id.flLayout), findViewById<LinearLayout>(R.id.clLayout))
        catId = intent.getStringExtra("id")
        catName = intent.getStringExtra("mainlist")
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.findViewById<TextView>(R.id.tvCategoryName).text = catName
        // Both badge holders are hidden on this screen.
        toolbar.findViewById<BadgeHolderLayout>(R.id.view).visibility=View.GONE
        toolbar.findViewById<BadgeHolderLayout>(R.id.view_wishlist).visibility=View.GONE


        enableDisplayHomeAsUp()
        // Opens the cart only when AppUtils reports a connection. Otherwise it shows a long toast
        // and stays on this screen.
        view.setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                CartActivity.start(this);
            } else {
                Toast.makeText(this, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
            }

        }

        // Handles the wishlist badge the same way: it opens only when connected and shows the
        // toast otherwise.
        view_wishlist.setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                WishListActivity.start(this);
            } else {
            Toast.makeText(this,"Kindly Check Your Internet Connection...",Toast.LENGTH_LONG).show()
            }

        }

        // Two columns, so six entries fill three rows.
        val layoutManager = GridLayoutManager(this, 2)
        rvSubcategory.layoutManager = layoutManager
        /** request sub categories */
        loadSubCategories(catId!!)



        // Retry reuses the id from the intent and goes through the same loading-view path.
        mEELViewUtils.setErrorButtonListener {
            loadSubCategories(catId!!)

        }



    }


    // Shows the loading view first. The success and error callbacks below then replace it.
    fun loadSubCategories(catId: String) {
        mEELViewUtils.showLoadingView()
        val queue = Volley.newRequestQueue(this)
        // Each call builds its own queue, and this listener stops that queue once its one request
        // finishes.
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL + "SelectAllSubcats"
        val params = HashMap<String, String>();
        params.put("id", catId);
        // GsonRequest takes Array<SubCategory> as the target class, so the body is parsed as a
        // JSON array. params carries the id as a POST field.
        val request = GsonRequest(
            Request.Method.POST,
            url,
            Array<SubCategory>::class.java,
            params,
            Response.Listener<Array<SubCategory>> { response: Array<SubCategory>? ->
                if (response != null) {

                    // Appends the response entries to the list held by the activity.
                    subCategory.addAll(response)
                    // For example, 12 entries show "12 Items".
                    toolbar.findViewById<TextView>(R.id.tvTotalItem).text = "${subCategory.size} Items"
                    // A new adapter is made on each success and bound to the whole list.
                    val adapter = SubCategoryAdapter(this, subCategory) { mData: SubCategory ->
                        // item clicks are not handled on this screen
                    }
                    rvSubcategory.adapter = adapter
                    // The content view is shown before the empty check, so an empty array ends on
                    // the empty view.
                    mEELViewUtils.showContentView()
                    if (subCategory.isEmpty()) {
                        mEELViewUtils.showProductsEmptyView()
                    }
                    adapter.notifyDataSetChanged()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                mEELViewUtils.showContentView()
                // A failure without a server response, such as a timeout, has a null
                // networkResponse. The ?. chain then gives null, both status checks fail, and the
                // error view with retry is shown.
                if (error.networkResponse?.statusCode == 404) {
                    // For a 404 or a 500, only a toast appears over the content view, and the
                    // error view is not shown.
                    Toast.makeText(this, " Url Not Found", Toast.LENGTH_SHORT).show()
                } else if (error.networkResponse?.statusCode == 500) {
                    Toast.makeText(this, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                } else {
                    mEELViewUtils.setErrorText1(getString(R.string.network_error_title))
                    mEELViewUtils.setErrorText2(getString(R.string.network_error_msg))
                    mEELViewUtils.showErrorView()
                }
            }
        )
        queue.add(request)

    }


    companion object {
        /**
         * Puts the id and the optional name into the extras that onCreate reads back.
         */
        fun start(context: Context, id: String,mainlist:String?) {
            val intent = Intent(context, SubCategoryActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("mainlist", mainlist)

            context.startActivity(intent)
        }
    }

}
