/*
 * Holds a poster's photos string, which Gson fills from the "photos" key, and lets it travel
 * between Android components as a Parcelable.
 */
package `in`.brinora.pheonixcuexapp.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Poster() : Parcelable {
    @Expose
    @SerializedName("photos")
    var photos: String? = null

    /**
     * Reads back the one string that writeToParcel writes, so both must keep the same field order.
     */
    constructor(parcel: Parcel) : this() {
        photos = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel!!.writeString(photos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Poster> {
        override fun createFromParcel(parcel: Parcel): Poster {
            return Poster(parcel)
        }

        override fun newArray(size: Int): Array<Poster?> {
            return arrayOfNulls(size)
        }
    }
}
