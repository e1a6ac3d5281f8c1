/*
 * Wraps one page of QobuzAlbumWithSingle results with its limit, offset and total counts, and
 * parcels them as three ints followed by the typed item list.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzAlbumSinglelistData() : Parcelable {
    var limit: Int = 0
    var offset: Int = 0
    var total: Int = 0
    var items: ArrayList<QobuzAlbumWithSingle>? = null

    constructor(parcel: Parcel) : this() {
        limit = parcel.readInt()
        offset = parcel.readInt()
        total = parcel.readInt()
        // Rebuilds each item through QobuzAlbumWithSingle.CREATOR; a null list written by
        // writeTypedList comes back as null rather than empty.
        items = parcel.createTypedArrayList(QobuzAlbumWithSingle.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(limit)
        parcel.writeInt(offset)
        parcel.writeInt(total)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QobuzAlbumSinglelistData> {
        override fun createFromParcel(parcel: Parcel): QobuzAlbumSinglelistData {
            return QobuzAlbumSinglelistData(parcel)
        }

        override fun newArray(size: Int): Array<QobuzAlbumSinglelistData?> {
            return arrayOfNulls(size)
        }
    }
}
