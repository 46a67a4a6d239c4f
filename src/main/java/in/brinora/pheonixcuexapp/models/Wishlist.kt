package `in`.brinora.pheonixcuexapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One wishlist row; id is the row, productid the product.
 */
class Wishlist {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("productid")
    var productid: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("img")
    var img: String? = null
}
