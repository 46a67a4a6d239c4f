/*
 * Gson fills id and name from the same-named JSON keys, and a missing key leaves its field null.
 */
package `in`.brinora.pheonixcuexapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A customer of the logged-in executive.
 */
class AllCustomers {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null
}
