/*
 * Binds each NewArrivals item to a row inflated from list_item_notifications, showing its title
 * and an image loaded with Glide. The adapter reads the list it was built with directly, so items
 * the caller adds later appear once the caller notifies it. Each bound row passes clicks to the
 * listener lambda along with that row's item.
 */
package `in`.brinora.pheonixcuexapp.ui.newArrivals

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.NewArrivals

class NewArrivalAdapter(
    private val context: Context,
    private val newArrivals: ArrayList<NewArrivals>,
    private val listener: (NewArrivals) -> Unit
) : RecyclerView.Adapter<NewArrivalAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return newArrivals.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_notifications, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes the shared list directly, so the list must not shrink without a
        // notify call.
        holder.bind(newArrivals[position], listener)
    }

    /**
     * Views are looked up with findViewById on every bind instead of being cached.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: NewArrivals, listener: (NewArrivals) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_notifications_title).text =
                item.title
            // A null or whitespace-only img skips Glide and sets the default drawable as the
            // background, once a recycled row's earlier image and pending load are cleared.
            Glide.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.ivImages))
            itemView.findViewById<ImageView>(R.id.ivImages).setImageDrawable(null)
            // The trim catches a whitespace-only URL such as "  " and sends it to the default
            // branch.
            if (item.img != null && item.img!!.trim().toString() != "") {
                // The loadingif drawable shows until the load finishes, and centerCrop fills the
                // ImageView by cropping the image's overflow.
                Glide.with(itemView.context)
                    .load(item.img)
                    .centerCrop()
                    .placeholder(R.drawable.loadingif)
                    .into(itemView.findViewById<ImageView>(R.id.ivImages))
            } else {
                itemView.findViewById<ImageView>(R.id.ivImages)
                    .setBackgroundResource(R.drawable.defaultimage)
            }
            // This replaces the listener left from the row's previous item, so a recycled row
            // opens its current item.
            itemView.setOnClickListener { listener(item) }
        }
    }
}
