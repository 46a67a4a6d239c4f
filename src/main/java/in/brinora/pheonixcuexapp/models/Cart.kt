package `in`.brinora.pheonixcuexapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One cart row. qty is the weight in grams of one piece, a decimal string; quantity the number of pieces.
 */
class Cart {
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

    @Expose
    @SerializedName("quantity")
    var quantity: String? = null

    @Expose
    @SerializedName("qty")
    var qty: String? = null
}
