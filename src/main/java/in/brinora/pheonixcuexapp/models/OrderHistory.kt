/*
 * Gson sets only the fields whose keys an answer carries and leaves the rest null, so an answer of
 * one of the two shapes leaves the other shape's fields null. Every value, including counts,
 * weights and dates, is read as a string.
 */
package `in`.brinora.pheonixcuexapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An order (ordernum, totalgram, date, name, orderby) or one line of an order (title, gram, quantity, img).
 */
class OrderHistory {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("ordernum")
    var ordernum: String? = null

    @Expose
    @SerializedName("totalgram")
    var totalgram: String? = null

    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("orderby")
    var orderby: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("gram")
    var gram: String? = null

    @Expose
    @SerializedName("quantity")
    var quantity: String? = null

    @Expose
    @SerializedName("img")
    var img: String? = null
}
