/*
 * Gson fills id, title and img from the same-named JSON keys, and any key the answer omits leaves
 * null.
 */
package `in`.brinora.pheonixcuexapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A newly added product.
 */
class NewArrivals {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("img")
    var img: String? = null
}
