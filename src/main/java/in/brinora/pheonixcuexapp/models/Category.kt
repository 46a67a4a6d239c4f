/*
 * Gson fills id, mainlist and img from the same-named JSON keys, and a row sent without img keeps
 * img null.
 */
package `in`.brinora.pheonixcuexapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A product category; mainlist is its name.
 */
class Category {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("mainlist")
    var mainlist: String? = null

    @Expose
    @SerializedName("img")
    var img: String? = null
}
