package `in`.brinora.pheonixcuexapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The envelope most endpoints answer with. counts is the badge count, as an integer string.
 */
class Login {
    @Expose
    @SerializedName("success")
    var success: Boolean? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("userid")
    var userid: String? = null

    @Expose
    @SerializedName("desig")
    var desig: String? = null

    @Expose
    @SerializedName("username")
    var username: String? = null

    @Expose
    @SerializedName("branchid")
    var branchid: String? = null

    @Expose
    @SerializedName("counts")
    var counts: String? = null
}
