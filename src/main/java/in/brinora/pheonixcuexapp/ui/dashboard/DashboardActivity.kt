/*
 * Lets a signed-in employee either pick the customer to work with or open registration of a new
 * one, and both taps first need a network connection. Picking fetches the customer list from the
 * server with Volley, fills a spinner inside a dialog through SpinAdapter, and records the chosen
 * customer id in selectedCustomers. The id is saved with PreferenceUtils and CategoryActivity is
 * opened only when the dialog's OK button finds a chosen id, so the order is fetch, select,
 * confirm.
 */
package `in`.brinora.pheonixcuexapp.ui.dashboard

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.AllCustomers
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.product.category.CategoryActivity
import `in`.brinora.pheonixcuexapp.ui.register.RegisterActivity

class DashboardActivity : BaseActivity() {

    companion object {
        /**
         * Call from any Context to open this screen; no extras are put on the intent.
         */
        fun start(context: Context) {
            val starter = Intent(context, DashboardActivity::class.java)
            context.startActivity(starter)
        }
    }
    lateinit var spinner: AppCompatSpinner
    /**
     * Holds the last fetched customers, and the dialog's adapter is built over this same list, so
     * spinner positions index straight into it.
     */
    var allCustomers: ArrayList<AllCustomers> = ArrayList()
    /**
     * Id of the customer last picked in any dialog; nothing resets it, so it carries into later
     * dialogs until another valid pick replaces it.
     */
    var selectedCustomers: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        var selectCustomer = findViewById<LinearLayout>(R.id.select_customer)
        selectCustomer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtils.isNetworkConnected(this@DashboardActivity)) {
                    // Each tap runs a fresh request and, on success, builds a new dialog.
                    loadCustomers()
                } else {
                    Toast.makeText(
                        this@DashboardActivity,
                        " Check Your Internet Connection",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        })
        var addCustomer = findViewById<LinearLayout>(R.id.add_customer)
        addCustomer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtils.isNetworkConnected(this@DashboardActivity)) {
                    RegisterActivity.start(this@DashboardActivity)
                } else {
                    Toast.makeText(
                        this@DashboardActivity,
                        " Check Your Internet Connection",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    private fun loadCustomers() {
        // A new queue is made for each call, and the listener below stops it once its request
        // finishes, so each tap's queue handles one request.
        val queue: com.android.volley.RequestQueue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url: String = AppUtils.API_URL + "AllCustomers"

        val map = HashMap<String, String>()
        // The map handed to GsonRequest carries only the stored user id under the key emp_id.
        map.put("emp_id", PreferenceUtils.getUserId(this))
        // A null response body opens no dialog.
        queue.add(
            GsonRequest(
                Request.Method.POST,
                url, Array<AllCustomers>::class.java, map, com.android.volley.Response.Listener<Array<AllCustomers>>() { response ->
                    response?.let { customers ->
                        allCustomers.clear()
                        // Clearing first replaces the old contents rather than appending, so
                        // repeated taps show each customer once.
                        allCustomers.addAll(customers)
                        val dialog = Dialog(this@DashboardActivity)
                        dialog.setContentView(R.layout.customerlist)

                        // This field points at the newest dialog's spinner and is only set once a response
                        // arrives.
                        spinner = dialog.findViewById(R.id.acsGetallCustomers)
                        val overallAdapter = SpinAdapter(this@DashboardActivity, allCustomers)
                        spinner.adapter = overallAdapter
                        overallAdapter.notifyDataSetChanged()
                        // A spinner reports its first item as selected when shown, so position 0
                        // is chosen without a user touch, and its id lands in selectedCustomers
                        // unless that id is empty.
                        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                arg0: AdapterView<*>?,
                                arg1: View?,
                                pos: Int,
                                arg3: Long
                            ) {
                                // Entries with a null or empty id are refused with a toast, and
                                // the early return leaves any earlier choice in place.
                                if (allCustomers[pos].id.isNullOrEmpty()) {
                                    Toast.makeText(this@DashboardActivity, " No customer to choose", Toast.LENGTH_SHORT).show()
                                    return
                                } else {
                                    selectedCustomers = allCustomers[pos].id
                                }
                            }

                            override fun onNothingSelected(p0: AdapterView<*>?) {

                            }
                        }
                        var dialogButton = dialog.findViewById<Button>(R.id.dialogButtonOK)
                        dialogButton.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Confirming with an id stores it as the current customer and
                                // moves on to categories. Without one the user gets a prompt and
                                // the dialog closes, so trying again needs a new tap and a new
                                // list fetch.
                                if (selectedCustomers != null) {
                                    PreferenceUtils.setCustomerId(
                                        this@DashboardActivity,
                                        selectedCustomers.toString()
                                    )
                                    CategoryActivity.start(this@DashboardActivity)
                                    dialog.dismiss()
                                } else if (selectedCustomers == null) {
                                    Toast.makeText(
                                        this@DashboardActivity,
                                        " Select customer",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    dialog.dismiss()
                                }
                            }
                        })
                        dialog.show()
                    }
                }, com.android.volley.Response.ErrorListener() { error: VolleyError ->
                    error.networkResponse?.let { netres ->
                        if (netres.statusCode == 500) {
                            Toast.makeText(this@DashboardActivity, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                        }
                    }
                }));
    }
}
