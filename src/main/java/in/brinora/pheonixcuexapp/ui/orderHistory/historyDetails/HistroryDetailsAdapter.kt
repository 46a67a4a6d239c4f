/*
 * Binds each order-history entry in the given list to one list_item_order_history row, showing its
 * title, gram weight and quantity and loading its image with Glide. A tap on a row passes that
 * row's entry to the listener. The adapter reads the list by position only, so any change to the
 * list shows only after the usual RecyclerView notify calls.
 */
package `in`.brinora.pheonixcuexapp.ui.orderHistory.historyDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.OrderHistory
import kotlinx.android.synthetic.main.list_item_order_history.view.*

class HistroryDetailsAdapter(private val context: Context, private val orders: ArrayList<OrderHistory>, private val listener: (OrderHistory) -> Unit) : RecyclerView.Adapter<HistroryDetailsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return orders.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_order_history, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position indexes directly into orders, so it must stay below getItemCount, which is
        // orders.size.
        holder.bind(orders[position], listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: OrderHistory, listener: (OrderHistory) -> Unit) = with(itemView) {

            // tvOrderId shows the entry's title behind a "Name: " label; for example, gram 5 and
            // quantity 2 give "Gram: 5 gm" and "2 Item".
            tvOrderId.text = "Name: ${item.title}"

            tvTotalGram.text = "Gram: ${item.gram} gm"
            tvCount.text = "${item.quantity} Item"

            // The date view here and ivImage below are hidden on every bind, so a recycled row
            // never shows them.
            tvDate.visibility = View.GONE
            // Blank or missing image URLs fall back to the default image, once a recycled row's
            // earlier image and any load still pending for it are cleared.
            Glide.with(this.context).clear(iv_history_image)
            iv_history_image.setImageDrawable(null)
            if (item.img != null) {
                // Trimming first means a URL made only of spaces counts as blank and gets the
                // default image.
                if (item.img!!.trim().toString() != "") {
                    Glide.with(this.context)
                            .load(item.img)
                            .centerCrop()
                            .placeholder(R.drawable.loadingif)
                            .into(iv_history_image)
                } else {
                    iv_history_image.setBackgroundResource(R.drawable.defaultimage)
                }
            } else {
                iv_history_image.setBackgroundResource(R.drawable.defaultimage)
            }

            ivImage.visibility = View.GONE
            // The listener is set again on each bind, so a recycled row reports the entry it
            // currently shows.
            setOnClickListener { listener(item) }
        }
    }
}
