/*
 * Fills rows of the list_item_sub_category layout from products, loading each image with Glide and
 * setting each row's color from selectedProducts. onCreateViewHolder inflates a row and
 * MyViewHolder looks up its views once. onBindViewHolder then fills that row for a position. Both
 * lists are read at bind time, so a caller that changes either list must notify the adapter before
 * the rows redraw.
 */
package `in`.brinora.pheonixcuexapp.ui.product.subcategory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.SubCategory

import java.util.ArrayList

/**
 * Shows every entry of products and highlights a row when selectedProducts contains that entry.
 * The adapter only reads the selection list and never changes it.
 */
class MultiSelectAdapter(var mContext: Context, var products: ArrayList<SubCategory>, var selectedProducts:ArrayList<SubCategory>) :
    RecyclerView.Adapter<MultiSelectAdapter.MyViewHolder>() {


    /**
     * Looks up the title, container and image views once per inflated row, so binding does not
     * search the view tree again.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.tvTitle)
        var ll_listitem: LinearLayout = view.findViewById(R.id.ll_listitem)
        var image: ImageView = view.findViewById(R.id.imgCategory)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_sub_category, parent, false)

        return MyViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
       // The position comes from RecyclerView and stays below getItemCount, which is
       // products.size.
       val mData = products[position]
        holder.name.text = mData.title
        // A recycled row drops its earlier image and any load still pending for it.
        Glide.with(mContext).clear(holder.image)
        holder.image.setImageDrawable(null)
        // A null img and a blank img both lead to the default image. For example, "  " trims to ""
        // and takes the inner else branch.
        if (mData.img != null) {
            if (mData.img!!.trim().toString() != "") {
                Glide.with(mContext)
                    .load(mData.img)
                    .centerCrop()
                    .placeholder(R.drawable.loadingif)
                    .into(holder.image)
            } else {
                // The fallback is set as the view's background rather than as its drawable,
                // because the drawable was cleared just above.
                holder.image.setBackgroundResource(R.drawable.defaultimage)
            }

        } else {
            holder.image.setBackgroundResource(R.drawable.defaultimage)
        }
        // change the row color based on selected state
        if (selectedProducts.contains(products[position])) {
            // contains uses SubCategory's equals. Without an equals override, a row is highlighted
            // only when the same object is in both lists.
            holder.ll_listitem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_selected_state))

        } else {
            holder.ll_listitem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_normal_state))

        }

    }

    /**
     * The row count follows products only, so an entry that is only in selectedProducts never gets
     * a row.
     */
    override fun getItemCount(): Int {
        return products.size
    }



}
