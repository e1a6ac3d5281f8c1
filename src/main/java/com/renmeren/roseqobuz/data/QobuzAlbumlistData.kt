/*
 * Holds one page of QobuzAlbum results with its limit, offset and total, and QobuzAlbum nests one
 * as albums_same_artist, so parcelling an album also parcels this list and its albums.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzAlbumlistData() : Parcelable {
    var limit: Int = 0
    var offset: Int = 0
    var total: Int = 0
    var items: ArrayList<QobuzAlbum>? = null

    constructor(parcel: Parcel) : this() {
        limit = parcel.readInt()
        offset = parcel.readInt()
        total = parcel.readInt()
        // Reads follow the writes: three ints, then the typed list, with each item rebuilt through
        // QobuzAlbum.CREATOR.
        items = parcel.createTypedArrayList(QobuzAlbum.CREATOR)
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

    companion object CREATOR : Parcelable.Creator<QobuzAlbumlistData> {
        override fun createFromParcel(parcel: Parcel): QobuzAlbumlistData {
            return QobuzAlbumlistData(parcel)
        }

        override fun newArray(size: Int): Array<QobuzAlbumlistData?> {
            return arrayOfNulls(size)
        }
    }
}
