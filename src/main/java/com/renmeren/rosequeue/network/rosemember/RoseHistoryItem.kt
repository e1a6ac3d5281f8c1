/*
 * Describes one history query (title, date range, media filters and month), parsed from JSON and
 * passed between Android components as a Parcelable. The parcel constructor reads the fields in
 * exactly the order that writeToParcel writes them. Reordering a field, or adding one on only one
 * side, corrupts every field after it.
 */
package com.renmeren.rosequeue.network.rosemember

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RoseHistoryItem() : Parcelable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("fromDate")
    var fromDate: String? = null

    @SerializedName("toDate")
    var toDate: String? = null

    @SerializedName("mediaFilter")
    var mediaFilter: String = ""

    @SerializedName("mediaMultiFilter")
    var mediaMultiFilter: ArrayList<String>? = null

    @SerializedName("month")
    var month:Int = 0

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        fromDate = parcel.readString()
        toDate = parcel.readString()
        // A null string from the parcel becomes an empty string, so mediaFilter stays non-null.
        mediaFilter = parcel.readString().orEmpty()
        // A null list written by writeList is read back as null. The cast is unchecked, so the
        // elements are not verified to be strings.
        mediaMultiFilter = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>?
        month = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(fromDate)
        parcel.writeString(toDate)
        parcel.writeString(mediaFilter)
        parcel.writeList(mediaMultiFilter)
        parcel.writeInt(month)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseHistoryItem> {
        override fun createFromParcel(parcel: Parcel): RoseHistoryItem {
            return RoseHistoryItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseHistoryItem?> {
            return arrayOfNulls(size)
        }
    }
}
