/*
 * Shows wishlist entries in a RecyclerView, each row with a title, a Glide-loaded image, a remove
 * icon and a move-to-bag label. Binding a row wires three clicks: the row itself calls the
 * listener passed in, the remove icon goes through removeAt to delete, and the label goes to
 * moveToBag. Both network paths post form parameters, including the designation and user id from
 * PreferenceUtils, through a GsonRequest parsed as Login. They show the server's message in a
 * Toast and then restart the hosting activity, so the context must be a BaseActivity.
 */
package `in`.brinora.pheonixcuexapp.ui.wishlist

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide

import `in`.brinora.pheonixcuexapp.AppUtils.AppUtils
import `in`.brinora.pheonixcuexapp.AppUtils.PreferenceUtils
import `in`.brinora.pheonixcuexapp.R
import `in`.brinora.pheonixcuexapp.models.Login
import `in`.brinora.pheonixcuexapp.models.Wishlist
import `in`.brinora.pheonixcuexapp.sync.GsonRequest
import `in`.brinora.pheonixcuexapp.ui.base.BaseActivity

/**
 * delete removes entries from this same wishlist that getItemCount measures, so the row count and
 * the data stay in step.
 */
class WishListAdapter(private val context: Context, private val wishlist: ArrayList<Wishlist>, private val listener: (Wishlist) -> Unit) : RecyclerView.Adapter<WishListAdapter.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_wishlist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        // The position is read when the row is bound and captured by the remove click, so a later
        // tap uses the index the row had at bind time.
        val rowPosition = holder.adapterPosition
        val item = wishlist[position]
        holder.bind(item, listener)

        holder.imageRemove?.setOnClickListener {

            removeAt(rowPosition)

        }
        holder.tvMovetoBag!!.setOnClickListener(View.OnClickListener {

            // The ids are read from wishlist at the bound position when the label is tapped, not
            // when the row was bound.
            moveToBag(wishlist[position].id.toString(), wishlist[position].productid.toString()) {
                // Restart the activity without animation to reload the list once the server has
                // answered
                (context as BaseActivity).finish()
                context.overridePendingTransition(0, 0)
                context.startActivity(context.getIntent())
            }
        })

    }

    override fun getItemCount(): Int
    {
        return wishlist.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        /**
         * Both views are looked up again on each bind and kept here so onBindViewHolder can attach
         * their clicks right after bind returns. They stay null until the first bind.
         */
        var imageRemove: ImageView? = null
        var tvMovetoBag: TextView? = null
        fun bind(item: Wishlist, listener: (Wishlist) -> Unit)
        {
            imageRemove = itemView.findViewById(R.id.iv_remove)
            tvMovetoBag = itemView.findViewById(R.id.text_view_move_to_bag)
            val textViewTitle = itemView.findViewById<TextView>(R.id.text_view_title_show_card)
            textViewTitle.setHorizontallyScrolling(true)
            textViewTitle.text = item.title

            // A recycled row drops its earlier image and any load still pending for it.
            Glide.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.image_view_show_card))
            itemView.findViewById<ImageView>(R.id.image_view_show_card).setImageDrawable(null)
            // A null or blank image falls back to the default drawable, set as the view's
            // background rather than its image. For img = "  ", trim gives an empty string, so the
            // inner else branch runs.
            if (item.img != null)
            {

                if (item.img!!.trim() != "")
                {
                    Glide.with(itemView.context)
                            .load(item.img)
                            .centerCrop()
                            .placeholder(R.drawable.loadingif)
                            .into(itemView.findViewById<ImageView>(R.id.image_view_show_card))
                }
                else
                {
                    itemView.findViewById<ImageView>(R.id.image_view_show_card).setBackgroundResource(R.drawable.defaultimage)
                }
            }
            else
            {
                itemView.findViewById<ImageView>(R.id.image_view_show_card).setBackgroundResource(R.drawable.defaultimage)
            }

            itemView.setOnClickListener {
                listener(item)
            }
        }
    }

    private fun removeAt(position: Int)
    {
        // The cast also lets the reload block below call finish and overridePendingTransition on
        // context. Offline, only a Toast is shown and the list is left as it is.
        if (AppUtils.isNetworkConnected(context as BaseActivity))
        {
            delete(wishlist[position].id.toString()) {
                // Restart the activity without animation to reload the list once the server has
                // answered
                context.finish()
                context.overridePendingTransition(0, 0)
                context.startActivity(context.getIntent())
            }

        }
        else
        {
            Toast.makeText(context, "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG).show()
        }


    }

    private fun delete(id:String, reload: () -> Unit)
    {
        // Each call builds a new Volley request queue, stopped once its request finishes.
        val queue = Volley.newRequestQueue(context)
        // The finished listener runs once the request is done, whether the server answered or the
        // call failed, so the activity reloads after either listener below has run.
        queue.addRequestFinishedListener<Any> { queue.stop(); reload() }
        val url = AppUtils.API_URL + "DeleteWish"
        val params = HashMap<String, String>()
        params["wishtid"] = id
        params["desig"] = PreferenceUtils.getDesig(context)
        params["emp_id"] = PreferenceUtils.getUserId(context)


        // Only the success flag and message of the parsed Login reply are read.
        val request = GsonRequest(com.android.volley.Request.Method.POST, url, Login::class.java, params,
                Response.Listener {
                    if (it != null)
                    {
                        if (it.success == true)
                        {
                            // The entry is found again by id rather than by row index. For
                            // example, id "42" is compared with each entry's id turned into a
                            // string.
                            val position = wishlist.indexOfFirst { it.id.toString() == id }
                            wishlist.removeAt(position)
                            notifyItemRemoved(position)
                            // Rows from the removed index onward are told to rebind so their
                            // positions shift down by one.
                            notifyItemRangeChanged(position, wishlist.size)
                            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()

                        }
                        else
                        {
                            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()

                        }}}, Response.ErrorListener {
            // A networkResponse means the server replied with an error status. Without one, the
            // failure is reported as a connection problem.
            Toast.makeText(context, if (it.networkResponse != null) " Internal Server Error. Please try again later" else "Kindly Check Your Internet Connection...", Toast.LENGTH_SHORT).show()
        })
        queue.add(request)





    }
    private fun moveToBag(wishId: String, productid: String, reload: () -> Unit)
    {
        val queue = Volley.newRequestQueue(context)
        queue.addRequestFinishedListener<Any> { queue.stop(); reload() }
        val url = AppUtils.API_URL + "MovetoBag"
        val params = HashMap<String, String>()
        params["wishtid"] = wishId
        params["productid"] = productid
        // Each move sends a fixed quantity of one.
        params["quantity"] = "1"
        params["desig"] = PreferenceUtils.getDesig(context)
        params["emp_id"] = PreferenceUtils.getUserId(context)


        Log.e("params","params"+params)


        val request = GsonRequest(com.android.volley.Request.Method.POST, url, Login::class.java, params,
                Response.Listener {
                    if (it != null)
                    {
                        // Unlike delete, success leaves the local list untouched, and only the
                        // Toast and the later reload follow.
                        if (it.success == true)
                        {


                            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()

                        }
                        else
                        {
                            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()

                        }}}, Response.ErrorListener {
            Toast.makeText(context, if (it.networkResponse != null) " Internal Server Error. Please try again later" else "Kindly Check Your Internet Connection...", Toast.LENGTH_SHORT).show()
        })
        queue.add(request)


    }
}
