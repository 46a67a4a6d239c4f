/*
 * Lists orders for the employee id and designation kept in preferences. onCreate sets up the
 * toolbar and the retry button, then setupHistoryLayout attaches a vertical layout manager and
 * calls loadHistory, which posts to the OrderDetails endpoint. The success listener appends the
 * returned orders to orderHistory, binds an OrderAdapter over that list, and switches the view
 * helper from loading to content, or to empty when the list has no entries. Tapping an order opens
 * HistoryDetailsActivity with that order's id.
 */
package `in`.brinora.pheonixcuexapp.ui.orderHistory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.steelkiwi.library.view.BadgeHolderLayout

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.OrderHistory
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.orderHistory.historyDetails.HistoryDetailsActivity
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils

import kotlinx.android.synthetic.main.activity_order_history.*

class OrderHistoryActivity : BaseActivity() {
    private lateinit var mEELViewUtils: EELViewUtils
    // Backing list for the adapter. Results are appended with addAll and never cleared here, so it
    // holds every order returned since the activity was created, and the toolbar count is its
    // size.
    var orderHistory: ArrayList<OrderHistory> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_history)
        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar having just installed the toolbar. Hiding the
        // default title leaves tvCategoryName as the visible heading.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.findViewById<TextView>(R.id.tvCategoryName).text = "Your Orders"
        // Both badge views in the toolbar are hidden on this screen.
        toolbar.findViewById<BadgeHolderLayout>(R.id.view_wishlist).visibility = View.GONE
        toolbar.findViewById<BadgeHolderLayout>(R.id.view).visibility = View.GONE

        enableDisplayHomeAsUp()
        // Must run before setupHistoryLayout, because loadHistory calls showLoadingView on this
        // lateinit field and reading it unassigned throws.
        mEELViewUtils = EELViewUtils(flLayout, order_history_details)
        setupHistoryLayout()
        // The error button reruns setupHistoryLayout, which sets a new layout manager and starts a
        // fresh load.
        mEELViewUtils.setErrorButtonListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setupHistoryLayout()
            }
        })
    }



    private fun setupHistoryLayout() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvOrderHistory.layoutManager = linearLayoutManager
        loadHistory()
    }

    // Shows the loading view, then posts the list request. The desig and emp_id parameters are read
    // from preferences on each call.
    private fun loadHistory() {
        mEELViewUtils.showLoadingView()
        // A new Volley queue is created for each load, including each retry, and stopped when its
        // request finishes.
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }

        val params = HashMap<String, String>()
        params.put("desig", PreferenceUtils.getDesig(this))
        params.put("emp_id", PreferenceUtils.getUserId(this))

        val listRequest = GsonRequest(Request.Method.POST, AppUtils.API_URL + "OrderDetails", Array<OrderHistory>::class.java, params,
                Response.Listener<Array<OrderHistory>> { historys ->
                    if (historys != null) {
                        orderHistory.addAll(historys)
                        // For example, three returned orders give "3 Items".
                        toolbar.findViewById<TextView>(R.id.tvTotalItem).text = "${orderHistory.size} Items"
                        // The click lambda gets the tapped OrderHistory and passes its id to
                        // start(), which stores it as the details screen's "id" extra.
                        val catalogAdapter = OrderAdapter(this@OrderHistoryActivity, orderHistory) { item ->
                            HistoryDetailsActivity.start(this@OrderHistoryActivity, item.id)
                        }
                        rvOrderHistory.adapter = catalogAdapter
                        catalogAdapter.notifyDataSetChanged()
                        // Content is shown first, and for an empty result showEmptyView then
                        // replaces it, so the order of these two calls decides what the user sees.
                        mEELViewUtils.showContentView()

                        if (orderHistory.size == 0) {
                            mEELViewUtils.showEmptyView()
                        }
                    }

                },
                Response.ErrorListener { error ->
                    mEELViewUtils.showContentView()
                    // 404 and 500 get a toast; any other failure shows the error view with its retry.
                    if (error.networkResponse?.statusCode == 404) {
                        Toast.makeText(this@OrderHistoryActivity, " Url Not Found", Toast.LENGTH_SHORT).show()
                    } else if (error.networkResponse?.statusCode == 500) {
                        Toast.makeText(this@OrderHistoryActivity, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                    } else {
                        // Only this branch reveals the error view with its retry button. After a
                        // 404 or 500 toast the content view stays, with whatever adapter it
                        // already had.
                        mEELViewUtils.setErrorText1(getString(R.string.network_error_title))
                        mEELViewUtils.setErrorText2(getString(R.string.network_error_msg))
                        mEELViewUtils.showErrorView()

                    }

                }
        )
        // Adding the request starts it, and the finished listener registered above then stops this
        // queue.
        queue.add(listRequest)
    }

    companion object {
        /**
         * Starts the list screen with no extras, because every value loadHistory sends comes from
         * preferences.
         */
        fun start(context: Context) {
            val starter = Intent(context, OrderHistoryActivity::class.java)
            context.startActivity(starter)
        }
    }


}
