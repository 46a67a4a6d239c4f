/*
 * Shows cart rows in a RecyclerView, each with a title, an image, a quantity picker and a row
 * weight. Every time a row is bound, it reports the weight of the whole cart to the host through
 * OnItemClick. Quantity changes and deletions are sent to the server as POST requests by
 * updateCart and delete, each on its own new Volley queue. When a request finishes, the hosting
 * BaseActivity is finished and restarted with its own intent and no animation, so the cart is
 * reloaded from the server. The adapter and its inner ViewHolder share the products list and the
 * context, and the restarts require that context to be a BaseActivity.
 */
package `in`.brinora.pheonixcuexapp.ui.cart

import android.app.AlertDialog
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Cart
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity
import `in`.brinora.pheonixcuexapp.views.CountPicker

import kotlinx.android.synthetic.main.list_item_cart.view.*

import java.math.BigDecimal

/**
 * mCallback receives the total cart weight as a string, and listener receives the Cart of a tapped
 * row.
 */
class CartAdapter(val context: Context, private val products: ArrayList<Cart>,
                  private val mCallback: OnItemClick,
                  private val listener: (Cart) -> Unit) :


    RecyclerView.Adapter<CartAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_cart, parent, false)
        return ViewHolder(view)


    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The adapter position is read here at bind time, and the delete dialog below uses this
        // stored value instead of position.
        val itemPosition = holder.adapterPosition
        val item = products[position]
        holder.bind(item, listener)
        holder.imageRemove?.setOnClickListener {
            val builder = AlertDialog.Builder(context)
            val layout = LinearLayout(context)
            val tv = TextView(context)
            tv.text = "Are you sure do you want to delete?"
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            layout.orientation = LinearLayout.VERTICAL
            layout.addView(tv)
            // These padding values are in pixels, not dp.
            layout.setPadding(50, 40, 50, 10)
            builder.setView(layout)
            builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
            builder.setPositiveButton(
                "Delete"
            ) { dialog, which -> removeAt(itemPosition) }
            val dialog = builder.create()
            dialog.show()
        }
    }

    override fun getItemCount() = products.size


    /**
     * The class is inner so that bind can read the adapter's products, context and mCallback.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var imageRemove: ImageView? = null

        fun bind(item: Cart, listener: (Cart) -> Unit) = with(itemView) {


            // imageRemove is assigned only here, so onBindViewHolder must call bind before it
            // attaches the remove click listener.
            imageRemove = itemView.findViewById<ImageView>(R.id.iv_remove)
            itemView.tv_cart_product_name.text = item.title
            // A null or blank image falls back to the default drawable instead of a Glide load, once a
            // recycled row's earlier image and any load still pending for it are cleared.
            Glide.with(itemView.context).clear(itemView.iv_cart_product_image)
            itemView.iv_cart_product_image.setImageDrawable(null)
            if (item.img != null && item.img?.trim()?.isNotEmpty()!!) {

                Glide.with(itemView.context).load(item.img).centerCrop().placeholder(R.drawable.loadingif).into(itemView.iv_cart_product_image)

            } else {

                itemView.iv_cart_product_image.setBackgroundResource(R.drawable.defaultimage)

            }
            itemView.number_picker.setCount(item.quantity!!.toInt())

            // Row weight is unit weight times count; for example, qty 250 with quantity 3 shows
            // "750 gm".
            var rowWeight = BigDecimal(item.qty).multiply(BigDecimal(item.quantity))
            var sumtotal = BigDecimal("0")

            // total weight over the whole cart
            for (i in products.indices) {
                var weight = BigDecimal(products[i].qty).multiply(BigDecimal(products[i].quantity))
                sumtotal = sumtotal.add(weight)
            }
            mCallback.onClick(sumtotal.toString())


            itemView.tv_cart_product_gram.text = rowWeight.toString() + " gm"



            // The picker's new value goes to the server as the quantity string; the local item is
            // not changed before the reload.
            itemView.number_picker.setOnChangeListener(CountPicker.OnChangeListener { newValue ->


                if (AppUtils.isNetworkConnected(context)) {
                    // The activity restarts once the server has answered the update.
                    updateCart(item.productid!!, item.id!!, newValue.toString()) {
                        // restart the activity to reload the cart
                        (itemView.context as BaseActivity).finish()
                        (itemView.context as BaseActivity).overridePendingTransition(0, 0)
                        (itemView.context as BaseActivity).startActivity((itemView.context as BaseActivity).intent)
                    }
                } else {
                    Toast.makeText(itemView.context, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()

                }

            })








            // with(itemView) makes this the whole row's click listener, which hands the bound item
            // to listener.
            setOnClickListener { listener(item) }
        }


    }

    fun removeAt(position: Int) {

        // The cast in this check also smart-casts context to BaseActivity for the finish and
        // restart calls inside the callback.
        if (AppUtils.isNetworkConnected(context as BaseActivity)) {

            // The id is passed as a string, and the same string is used later to find the row
            // again in products.
            delete(products[position].id.toString()) {
                // restart the activity to reload the cart once the server has answered
                context.finish()
                context.overridePendingTransition(0, 0)
                context.startActivity(context.intent)
            }
        } else {
            Toast.makeText(context, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()

        }
    }

    /**
     * `cartId` is the cart row whose quantity changes. The sender's designation and user id are
     * read from preferences on every call. `reload` runs once the request has finished.
     */
    internal fun updateCart(productid: String, cartId: String, quantity: String, reload: () -> Unit) {


        // Each call builds its own request queue, stopped once its request finishes.
        val queue = Volley.newRequestQueue(context)
        // Request-finished listeners fire after success, error or cancellation, so reload runs
        // whatever the server answered.
        queue.addRequestFinishedListener<Any> { queue.stop(); reload() }
        val url = AppUtils.API_URL +"UpdateCartQ"
        val params = HashMap<String, String>()
        params["product"] = productid
        params["cartid"] = cartId
        params["desig"] = PreferenceUtils.getDesig(context)
        params["emp_id"] = PreferenceUtils.getUserId(context)
        params["quantity"] = quantity
        val request: GsonRequest<Login> = GsonRequest(
                Request.Method.POST, url,
                Login::class.java, params,
                Response.Listener { response: Login? ->
                    response?.also {
                        // A false or null success flag shows the server's message, the same as on
                        // success, and makes no local change.
                        if (it.success == true) {

                            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()


                        } else {


                            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()


                        }


                    }

                },
                Response.ErrorListener { error ->
                    Toast.makeText(context, if (error.networkResponse != null) " Internal Server Error. Please try again later" else "Kindly Check Your Internet Connection...", Toast.LENGTH_SHORT).show()
                })


        // Adding the request to the queue starts it; the finished listener registered above then
        // stops this queue.
        queue.add(request)


    }







    /**
     * `cartId` is the cart row to remove. `reload` runs once the request has finished.
     */
    private fun delete(cartId: String, reload: () -> Unit) {
        val queue = Volley.newRequestQueue(context)
        queue.addRequestFinishedListener<Any> { queue.stop(); reload() }
        val url = AppUtils.API_URL +"DeleteCart"
        val params = HashMap<String, String>()
        params["cartid"] = cartId

        params["desig"] = PreferenceUtils.getDesig(context)
        params["emp_id"] = PreferenceUtils.getUserId(context)

        val request: GsonRequest<Login> = GsonRequest(
                Request.Method.POST, url,
                Login::class.java, params,
                Response.Listener { response: Login? ->
                    response?.also {
                        if (it.success == true) {
                            // The row is looked up by id, not by position, so rows that moved
                            // since the dialog opened are still matched.
                            val position = products.indexOfFirst { it.id.toString() == cartId }
                            products.removeAt(position)
                            notifyItemRemoved(position)
                            // Rows from the removed position onward are rebound, so their stored
                            // positions and the reported total are refreshed.
                            notifyItemRangeChanged(position, products.size)


                            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()


                        } else {


                            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()


                        }


                    }

                },
                Response.ErrorListener { error ->
                    Toast.makeText(context, if (error.networkResponse != null) " Internal Server Error. Please try again later" else "Kindly Check Your Internet Connection...", Toast.LENGTH_SHORT).show()
                })


        queue.add(request)
    }

    /**
     * This is implemented by the host to receive the total cart weight on every row bind.
     */
    interface OnItemClick {
        fun onClick(value: String)
    }
}
