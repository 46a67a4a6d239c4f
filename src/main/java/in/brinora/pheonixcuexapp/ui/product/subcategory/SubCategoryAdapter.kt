/*
 * Binds each SubCategory to a card row that shows its title and image, and passes taps to the
 * listener given by the caller. onCreateViewHolder inflates list_item_sub_category.
 * onBindViewHolder hands the item at a position and the listener to ViewHolder.bind, which does
 * all the view work. getItemCount follows the category list, so changes to that list show up only
 * after the adapter is notified.
 */
package `in`.brinora.pheonixcuexapp.ui.product.subcategory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.SubCategory

import java.util.ArrayList

import kotlinx.android.synthetic.main.list_item_sub_category.view.*

class SubCategoryAdapter(private val context: Context, private val category: ArrayList<SubCategory>, private val listener: (SubCategory) -> Unit) : RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_sub_category, parent, false))
    }

    override fun onBindViewHolder(holder: SubCategoryAdapter.ViewHolder, position: Int) {
        // The same listener goes to every row, and bind takes it as an argument because ViewHolder
        // is a nested class, not an inner class.
        holder.bind(category[position], listener)
    }

    override fun getItemCount(): Int {
        return category.size
    }


    // Nested rather than inner, so ViewHolder keeps no reference to the adapter and gets
    // everything through bind.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: SubCategory, listener: (SubCategory) -> Unit) {
            // Selecting the title is what allows a marquee to run, if the layout's ellipsize mode
            // is marquee. Horizontal scrolling keeps the title on one unwrapped line.
            itemView.text_view_title_show_card.setHorizontallyScrolling(true)
            itemView.text_view_title_show_card.isSelected = true
            itemView.text_view_title_show_card.text = item.title
            // A recycled row drops its earlier image and any load still pending for it.
            Glide.with(itemView.context).clear(itemView.image_view_show_card)
            itemView.image_view_show_card.setImageDrawable(null)
            // A null or whitespace-only img falls back to the default image, which is set as the
            // background.
            if (item.img != null) {
                if (item.img!!.trim().toString() != "") {
                    Glide.with(itemView.context)
                            .load(item.img)
                            .centerCrop()
                            .placeholder(R.drawable.loadingif)
                            .into(itemView.image_view_show_card)
                } else {
                    itemView.image_view_show_card.setBackgroundResource(R.drawable.defaultimage)
                }

            } else {
                itemView.image_view_show_card.setBackgroundResource(R.drawable.defaultimage)
            }
            // The click listener is replaced on every bind, so a recycled row reports the item it
            // currently shows rather than the one it showed before.
            itemView.setOnClickListener {
                listener(item)
            }
        }
    }


}
