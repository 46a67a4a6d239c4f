/*
 * Shows the products of one category in a two-column grid and lets the user add several to the
 * cart at once. loadSubCategories fills products from the server, and the adapter draws that list,
 * with multiselect_list marking the picks. A tap opens product details; a long press starts an
 * action mode, after which taps go through multi_select, which toggles picks and rebuilds the cart
 * request in details. The action menu asks for confirmation, and onPositiveClick then removes the
 * picks from the grid, closes the action mode and sends details through multipleAddtoCart, which
 * leaves the screen on success and reloads the list on failure.
 */
package `in`.brinora.pheonixcuexapp.ui.product.subcategory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.steelkiwi.library.view.BadgeHolderLayout
import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.models.SubCategory
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.ui.product.ProductDetailsActivity
import `in`.brinora.pheonixcuexapp.utils.EELViewUtils
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Also receives the dialog buttons from AlertDialogHelper; the from code 1 marks the add-to-cart
 * confirmation opened by the action mode.
 */
class MutliSelectActivity : BaseActivity(), AlertDialogHelper.AlertDialogListener {

    lateinit var multiSelectAdapter: MultiSelectAdapter
    lateinit var alertDialogHelper: AlertDialogHelper
    private lateinit var mEELViewUtils: EELViewUtils
    /**
     * True from the first long press until the action mode is destroyed; while it is set, taps
     * toggle selection instead of opening details.
     */
    internal var isMultiSelect = false
    /**
     * Non-null only while the contextual action bar is open; multi_select ignores taps while it is
     * null, and onDestroyActionMode clears it.
     */
    internal var mActionMode: ActionMode? = null
    lateinit var recyclerView: RecyclerView
    lateinit var context_menu: Menu

    var catId: String? = null
    var catName: String? = null
    /**
     * A string snapshot of postDataParams, taken each time a selection change leaves at least one
     * item picked; this string is what gets sent to the cart.
     */
    var details: String? = null

    internal var products: ArrayList<SubCategory> = ArrayList()
    /**
     * Items picked in action mode. The reference is replaced, not cleared, on a new long press and
     * on action mode exit, so refreshAdapter has to push it to the adapter again.
     */
    internal var multiselect_list: ArrayList<SubCategory> = ArrayList()


    /**
     * Reused across selections: each put overwrites the earlier productid, quantity, desig and
     * emp_id values rather than adding to them.
     */
    var postDataParams = JSONObject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mutli_select)
        mEELViewUtils = EELViewUtils(
            findViewById<CoordinatorLayout>(R.id.flLayout),
            findViewById<LinearLayout>(R.id.clLayout)
        )

        catId =  intent.getStringExtra("id");
        catName =  intent.getStringExtra("mainlist");
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.tvCategoryName).text = catName
        findViewById<Toolbar>(R.id.toolbar).findViewById<BadgeHolderLayout>(R.id.view).visibility = View.GONE
        findViewById<Toolbar>(R.id.toolbar).findViewById<BadgeHolderLayout>(R.id.view_wishlist).visibility =  View.GONE




        alertDialogHelper = AlertDialogHelper(this)
        recyclerView = findViewById(R.id.recycler_view)

        enableDisplayHomeAsUp()
        // catId is asserted non-null, so starting this screen without the "id" extra throws here.
        loadSubCategories(catId!!)
        // Retry from the error view runs the same load for the same category.
        mEELViewUtils.setErrorButtonListener(View.OnClickListener {
            loadSubCategories(catId!!)
        })



        recyclerView.addOnItemTouchListener(
            RecyclerItemClickListener(
                this,
                recyclerView,
                object : RecyclerItemClickListener.OnItemClickListener {
                    // position indexes products directly, so it must match the list the adapter
                    // shows; refreshAdapter keeps the adapter on this same list instance.
                    override fun onItemClick(view: View, position: Int) {

                        // If the multiselect is enabled then on item click take action.
                        if (isMultiSelect)
                            multi_select(position)
                        else if (AppUtils.isNetworkConnected(this@MutliSelectActivity)) {
                            ProductDetailsActivity.start(
                                this@MutliSelectActivity,
                                products[position].id)

                        } else
                            AppUtils.alertDialog(this@MutliSelectActivity)


                    }

                    // The first long press starts a fresh selection and the action mode, then
                    // falls through to toggle the pressed item, so that item becomes the first
                    // pick. A long press made during multi-select only toggles.
                    override fun onItemLongClick(view: View, position: Int) {
                        if (!isMultiSelect) {
                            multiselect_list = ArrayList()
                            isMultiSelect = true

                            //Enable the action modes
                            if (mActionMode == null) {
                                // mActionMode must be set before multi_select runs, since
                                // multi_select ignores toggles while it is null.
                                mActionMode = startActionMode(mActionModeCallback)!!
                            }
                        }

                        multi_select(position)

                    }
                })
        )

    }


    /**
     * Shows the loading view, then posts the category id as form field "id" and expects a JSON
     * array of SubCategory. Each success builds a new adapter and a two-column grid. A failure
     * gives a toast for 404 or 500, and the error view with retry for anything else.
     */
    fun loadSubCategories(catId: String) {
        mEELViewUtils.showLoadingView()

        val queue = Volley.newRequestQueue(this)
        // Each call makes its own queue and stops it once its single request finishes.
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL + "SelectAllSubcats"

        val params = HashMap<String, String>()
        params["id"] = catId
        queue.add(
            GsonRequest(
                Request.Method.POST, url,
                Array<SubCategory>::class.java,
                params,
                Response.Listener { response ->
                    if (response != null) {
                        // Results are appended to products, which the adapter shares. With 12
                        // results the toolbar shows "12 Items".
                        products.addAll(response);
                        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.tvTotalItem).text = products.size.toString() + " Items"
                        // The adapter gets the same list objects, so later changes to products
                        // reach it on notifyDataSetChanged.
                        multiSelectAdapter = MultiSelectAdapter(this, products, multiselect_list)
                        val mLayoutManager = GridLayoutManager(this, 2)
                        recyclerView.layoutManager = mLayoutManager
                        recyclerView.itemAnimator = DefaultItemAnimator()
                        recyclerView.adapter = multiSelectAdapter
                        mEELViewUtils.showContentView()
                        // The content view is shown first and is then replaced by the empty view
                        // when the server sent no items.
                        if (products.isEmpty())
                            mEELViewUtils.showProductsEmptyView()

                    }

                }, Response.ErrorListener { error ->
                    mEELViewUtils.showContentView()
                    // networkResponse is null when no reply arrived, such as with no connection or
                    // a timeout, so those cases fall through to the error view.
                    if (error.networkResponse?.statusCode == 404) {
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

                }
            )

        )

    }

    //Handling the Multi select operation with an array list.
    fun multi_select(position: Int) {
        // Toggles products[position] in multiselect_list by the list's equality checks, so tapping
        // a picked item again unselects it.
        if (mActionMode != null) {
            if (multiselect_list.contains(products[position]))
                multiselect_list.remove(products[position])
            else
                multiselect_list.add(products[position])

            if (multiselect_list.size > 0) {
                mActionMode!!.setTitle("" + multiselect_list.size) //show selected item count on action mode.
                // Rebuilds productid from the whole current selection. For example, picks with ids
                // 7 and 9 give [{"id":"7"},{"id":"9"}] and the title "2", along with quantity "1"
                // and the user's designation and id from preferences.
                var jsonArray = JSONArray()
                for (product in multiselect_list) {
                    val obj = JSONObject()
                    obj.put("id", product.id.toString())
                    jsonArray.put(obj)
                }

                postDataParams.put("productid", jsonArray)
                postDataParams.put("quantity", "1")
                postDataParams.put("desig",  PreferenceUtils.getDesig(this))
                postDataParams.put("emp_id", PreferenceUtils.getUserId(this))
                // Serialised here so that the cart request uses the selection as it stood before
                // onPositiveClick closes the action mode and empties the list.
                details = postDataParams.toString()
            } else {
                // Deselecting the last item leaves the action mode open with a blank title.
                mActionMode!!.setTitle("") //remove item count from action mode.
            }
            refreshAdapter()
        }

    }


    /**
     * Posts the prepared JSON string as form field "details" and reads the reply as a Login, whose
     * message is toasted. On success the screen closes through onBackPressed.
     */
    fun multipleAddtoCart(postDataParams: String) {

        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = AppUtils.API_URL + "AddToCartItems"

        val params = HashMap<String, String>()
        params["details"] = postDataParams

        Log.e("params", "params" + params)

        queue.add(
            GsonRequest(
                Request.Method.POST, url,
                Login::class.java,
                params,
                Response.Listener { login ->
                    if (login != null) {
                        Toast.makeText(
                            this,
                            login.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        this@MutliSelectActivity.onBackPressed()
                    }


                }, Response.ErrorListener {
                    // Nothing was added: say so, and load the list again to bring back the items
                    // that were taken off it.
                    Toast.makeText(this, if (it.networkResponse != null) " Internal Server Error. Please try again later" else " Turn On Your Internet Connection", Toast.LENGTH_SHORT).show()
                    // Cleared first because loadSubCategories appends to products.
                    products.clear()
                    loadSubCategories(catId!!)
                }
            )
        )
    }



    // Our Action Mode settings when the longclick enabled.
    private val mActionModeCallback = object : ActionMode.Callback {

        // Called when the action mode is created; startActionMode() was called
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Inflate a menu resource providing context menu items
            val inflater = mode.menuInflater
            // The action_delete item in this menu is the add-to-cart action handled in
            // onActionItemClicked.
            inflater.inflate(R.menu.menu_multi_select, menu)
            context_menu = menu
            return true
        }


        // Hides the regular toolbar while the action bar shows; returning false reports the menu
        // as unchanged.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.action_delete -> {
                    // Dialog code 1 sends the positive answer to the add-to-cart branch of
                    // onPositiveClick.
                    alertDialogHelper.showAlertDialog(
                        "",
                        "ADD ITEMS TO CART",
                        "ADD",
                        "CANCEL",
                        1,
                        false
                    )
                    true
                }
                else -> false
            }
        }

        // Runs on every exit from action mode, including mActionMode.finish() in onPositiveClick.
        // It restores the toolbar and resets the selection state so that the next long press
        // starts fresh.
        override fun onDestroyActionMode(mode: ActionMode) {
            mActionMode = null
            if (mActionMode == null) { //make the toolbar visible on cab hide.
                findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            }
            isMultiSelect = false
            multiselect_list = ArrayList()
            refreshAdapter()

        }
    }

    //Pushes the current lists to the adapter and refreshes the list view.

    fun refreshAdapter()
    {
        // Needs multiSelectAdapter to exist, which happens only after a successful load.
        // Reassigning both lists keeps the adapter in step after either list is replaced.
        multiSelectAdapter.selectedProducts = multiselect_list
        multiSelectAdapter.products = products
        multiSelectAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * The "id" and "mainlist" extras are the ones onCreate reads as catId and as the toolbar
         * title.
         */
        fun start(context: Context, id: String, mainlist: String?) {
            val starter = Intent(context, MutliSelectActivity::class.java)
            starter.putExtra("id", id)
            starter.putExtra("mainlist", mainlist)
            context.startActivity(starter)
        }
    }


    /**
     * For code 1 with a non-empty selection, the picked items leave the grid before the network
     * check. The cart request goes out only when there is a connection; otherwise an alert shows
     * and the action mode stays open.
     */
    override fun onPositiveClick(from: Int) {
        if (from == 1) {
            if(multiselect_list.isNotEmpty()) {
                for (i in multiselect_list.indices) {
                    products.remove(multiselect_list[i]) //remove the multi select items from main list while cab visible.
                }
                multiSelectAdapter.notifyDataSetChanged()
                if (mActionMode != null) {
                    if (AppUtils.isNetworkConnected(this)) {
                        mActionMode!!.finish()
                        // finish() empties multiselect_list through onDestroyActionMode, but
                        // details was already built from the list, so the payload keeps all picks.
                        multipleAddtoCart(details!!)
                    } else {
                        AppUtils.alertDialog(this)
                    }
                }
            }
        } else if (from == 2) {
            // Code 2 only closes the action mode, which drops the selection.
            if (mActionMode != null) {
                mActionMode!!.finish()
            }
            multiSelectAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Cancel leaves the selection and the action mode as they were.
     */
    override fun onNegativeClick(from: Int) {

    }

    override fun onNeutralClick(from: Int) {

    }




}
