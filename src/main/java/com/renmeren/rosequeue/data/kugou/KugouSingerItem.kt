/*
 * Holds one singer's id, name and image, and makes them Parcelable so instances can pass through
 * Android Parcels, alone or inside a song's singers list. writeToParcel writes the three strings
 * in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.renmeren.rosequeue.data.kugou

import android.os.Parcel
import android.os.Parcelable

class KugouSingerItem() : Parcelable {
    var singer_id: String? = null
    var singer_name: String? = null
    var singer_img: String? = null


    /**
     * The read order must match writeToParcel, or every later field shifts into the wrong
     * property.
     */
    constructor(parcel: Parcel) : this() {
        singer_id = parcel.readString()
        singer_name = parcel.readString()
        singer_img = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(singer_id)
        parcel.writeString(singer_name)
        parcel.writeString(singer_img)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the companion object, so Parcel code reaches it as KugouSingerItem.CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<KugouSingerItem> {
        override fun createFromParcel(parcel: Parcel): KugouSingerItem {
            return KugouSingerItem(parcel)
        }

        override fun newArray(size: Int): Array<KugouSingerItem?> {
            return arrayOfNulls(size)
        }
    }
}
