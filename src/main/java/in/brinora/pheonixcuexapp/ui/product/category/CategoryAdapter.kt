/*
 * Binds each Category to a grid cell that shows its mainlist as the title and its img as the
 * picture, and hands the tapped Category back through listener. The adapter keeps the caller's
 * list itself rather than a copy, so it reads whatever that list holds at bind time.
 */
package `in`.brinora.pheonixcuexapp.ui.product.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Category

import kotlinx.android.synthetic.main.item_show_small.view.*

class CategoryAdapter(private val context: Context, private val category: ArrayList<Category>, private val listener: (Category) -> Unit) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryAdapter.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_show_small, parent, false)

        return CategoryAdapter.ViewHolder(view)

    }

    override fun onBindViewHolder(holder: CategoryAdapter.ViewHolder, position: Int) {
        holder.bind(category[position], listener)


    }

    override fun getItemCount(): Int {
        return category.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Image loading has two outcomes: a non-blank img is loaded with Glide, center-cropped,
         * with a loading placeholder in the meantime; a null or whitespace-only img sets the
         * default image as the view's background rather than its drawable.
         */
        fun bind(item: Category, listener: (Category) -> Unit) {
            // Horizontal scrolling plus the selected state lets a long title scroll in place when
            // the layout uses marquee ellipsizing.
            itemView.text_view_title_show_card.setHorizontallyScrolling(true)
            itemView.text_view_title_show_card.isSelected = true
            itemView.text_view_title_show_card.text = item.mainlist;

            // A recycled row drops its earlier image and any load still pending for it.
            Glide.with(itemView.context).clear(itemView.image_view_show_card)
            itemView.image_view_show_card.setImageDrawable(null)
            if (item.img != null) {
                if (item.img!!.trim() != "") {
                    Glide.with(itemView.context)
                        .load(item.img)
                        .centerCrop()
                        .placeholder((R.drawable.loadingif))
                        .into(itemView.image_view_show_card)
                } else {
                    itemView.image_view_show_card.setBackgroundResource(R.drawable.defaultimage)
                }
            } else {
                itemView.image_view_show_card.setBackgroundResource(R.drawable.defaultimage)
            }

            // The click lambda captures the item being bound, so a recycled row always reports the
            // category it currently shows.
            itemView.setOnClickListener { listener(item) }

        }

    }
}
