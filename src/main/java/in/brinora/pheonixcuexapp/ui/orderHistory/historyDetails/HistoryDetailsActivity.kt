/*
 * Shows the entries the server returns for one order. start() puts the order id into the "id"
 * extra, onCreate reads it into orderId, and loadHistory posts it to the DetailsOrder endpoint
 * together with the employee id and designation from preferences. The returned OrderHistory
 * entries are appended to orderHistory and bound through HistroryDetailsAdapter, while the view
 * helper moves from loading to content, empty or error. setupHistoryLayout starts both the first
 * load and every retry from the error button, and onCreate calls it only after mEELViewUtils and
 * orderId are set.
 */
package `in`.brinora.pheonixcuexapp.ui.orderHistory.historyDetails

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
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils

import kotlinx.android.synthetic.main.activity_history_details.*

class HistoryDetailsActivity : BaseActivity() {

    private lateinit var mEELViewUtils: EELViewUtils
    // Appended to on each successful load and never cleared here. Its size is the count shown in
    // the toolbar.
    private var orderHistory: ArrayList<OrderHistory> = ArrayList()
    // Order id read from the "id" extra. Every load sends it as the orderid parameter.
    private var orderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_details)
        setSupportActionBar(toolbar)

        toolbar.findViewById<TextView>(R.id.tvCategoryName).text = "Your Order Details"
        // Hides the default title, so tvCategoryName serves as the screen heading.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.findViewById<BadgeHolderLayout>(R.id.view_wishlist).visibility = View.GONE
        toolbar.findViewById<BadgeHolderLayout>(R.id.view).visibility = View.GONE

        enableDisplayHomeAsUp()
        // Must be assigned before setupHistoryLayout, because loadHistory calls showLoadingView on
        // this lateinit field at once.
        mEELViewUtils = EELViewUtils(flLayout, order_history_details)
        // The key must match the one written by start(). A missing extra leaves orderId null.
        orderId = intent.getStringExtra("id")
        // Runs after orderId is read, because loadHistory puts orderId into the request
        // parameters.
        setupHistoryLayout()
        // Retry reruns setupHistoryLayout, which sets a fresh layout manager and posts the same
        // orderid again.
        mEELViewUtils.setErrorButtonListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setupHistoryLayout()
            }
        })
    }

    private fun setupHistoryLayout() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_order_history_details.layoutManager = linearLayoutManager
        loadHistory()
    }

    private fun loadHistory() {
        mEELViewUtils.showLoadingView()
        // A new Volley queue is created for each load, including retries, and stopped when its request
        // finishes.
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }

        val params = HashMap<String, String>()
        // Sends the same desig and emp_id as the list screen, so the request carries both the user
        // and the order.
        params.put("desig", PreferenceUtils.getDesig(this))
        params.put("emp_id", PreferenceUtils.getUserId(this))
        // orderId must be non-null here. The !! throws if the activity was started without an "id"
        // extra.
        params.put("orderid", orderId!!)

        // The listener receives the response as Array<OrderHistory>, the same model type the list
        // screen uses.
        val listRequest = GsonRequest(Request.Method.POST, AppUtils.API_URL + "DetailsOrder", Array<OrderHistory>::class.java, params,
                Response.Listener<Array<OrderHistory>> { historys ->
                    if (historys != null) {
                        orderHistory.addAll(historys)
                        // Counts every entry now in orderHistory. For example, two returned
                        // entries give "2 Items".
                        toolbar.findViewById<TextView>(R.id.tvTotalItem).text = "${orderHistory.size} Items"
                        val catalogAdapter = HistroryDetailsAdapter(this@HistoryDetailsActivity, orderHistory) { item ->

                        }
                        // Each successful load builds a new adapter over the shared list and
                        // attaches it, replacing any earlier one.
                        rv_order_history_details.adapter = catalogAdapter
                        catalogAdapter.notifyDataSetChanged()
                        // Content is shown first, and an empty list then switches to the empty
                        // view, so the order of these calls decides the final state.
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
                        Toast.makeText(this@HistoryDetailsActivity, " Url Not Found", Toast.LENGTH_SHORT).show()
                    } else if (error.networkResponse?.statusCode == 500) {
                        Toast.makeText(this@HistoryDetailsActivity, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                    } else {
                        // Only this branch shows the error view and its retry button. After a 404
                        // or 500 toast the content view stays up.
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
         * id may be null. The extra is then absent, and loadHistory fails on orderId!!.
         */
        fun start(context: Context, id: String?) {
            // Stores the id under "id", the same key onCreate reads into orderId.
            val intent = Intent(context, HistoryDetailsActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }


}
