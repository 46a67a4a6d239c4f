/*
 * Binds order history rows for a RecyclerView: each row shows order number, total grams and date,
 * plus a name line whose content depends on the stored designation, and tapping the row hands its
 * OrderHistory to the listener given to the constructor.
 */
package `in`.brinora.pheonixcuexapp.ui.orderHistory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.OrderHistory

import kotlinx.android.synthetic.main.list_item_order.view.*

class OrderAdapter (
    private val context: Context,
    private val orders: ArrayList<OrderHistory>,
    private val listener: (OrderHistory) -> Unit
) : RecyclerView.Adapter<OrderAdapter.ViewHolder>() {
    // Reads the list size live, so the caller must notify the adapter after changing the list it
    // passed in.
    override fun getItemCount(): Int = orders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_order, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(orders[position], listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

       /**
        * Runs on every bind, so all four texts and the click listener are set again, replacing
        * what a recycled view held from an earlier row.
        */
       fun bind(item: OrderHistory, listener: (OrderHistory) -> Unit) = with(itemView) {
           tvOrderId.text = "Order id: "+item.ordernum
           tvTotalGram.text = "Total Gram: "+item.totalgram+" gm"
           tvDate.text = "Order Date: "+item.date
           // Designation "2" sees the customer's name. Any other designation sees who placed the
           // order, and the text is empty when orderby is missing.
           if(PreferenceUtils.getDesig(itemView.context) == "2"){
               tvOrderName.text = "Name: "+item.name
           }else{
               tvOrderName.text = if(item.orderby != null) "Ordered By: "+item.orderby else ""
           }

           itemView.setOnClickListener { listener(item) }

       }
    }
}
