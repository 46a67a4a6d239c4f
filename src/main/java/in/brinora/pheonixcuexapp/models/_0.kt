package `in`.brinora.pheonixcuexapp.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Parcel form holds only photos. It is written and read as a single string, in the same order.
 */
class _0() : Parcelable {
    @Expose
    @SerializedName("photos")
    var photos: String? = null

    constructor(parcel: Parcel) : this() {
        photos = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel!!.writeString(photos)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through this static CREATOR field, so its name must stay as is.
     */
    companion object CREATOR : Parcelable.Creator<_0> {
        override fun createFromParcel(parcel: Parcel): _0 {
            return _0(parcel)
        }

        /**
         * Slots stay null until the framework fills them.
         */
        override fun newArray(size: Int): Array<_0?> {
            return arrayOfNulls(size)
        }
    }
}
