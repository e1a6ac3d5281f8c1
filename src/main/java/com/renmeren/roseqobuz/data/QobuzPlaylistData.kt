/*
 * Paginated playlist list with limit, offset and total that can cross a Parcel; QobuzPlaylist
 * holds one as similarPlaylist.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzPlaylistData() : Parcelable {
    var limit: Int = 0
    var offset: Int = 0
    var total: Int = 0
    var items: ArrayList<QobuzPlaylist>? = null

    constructor(parcel: Parcel) : this() {
        limit = parcel.readInt()
        offset = parcel.readInt()
        total = parcel.readInt()
        // createTypedArrayList rebuilds each playlist through QobuzPlaylist's CREATOR and returns
        // null when writeTypedList was given null.
        items = parcel.createTypedArrayList(QobuzPlaylist)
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

    companion object CREATOR : Parcelable.Creator<QobuzPlaylistData> {
        override fun createFromParcel(parcel: Parcel): QobuzPlaylistData {
            return QobuzPlaylistData(parcel)
        }

        override fun newArray(size: Int): Array<QobuzPlaylistData?> {
            return arrayOfNulls(size)
        }
    }
}
