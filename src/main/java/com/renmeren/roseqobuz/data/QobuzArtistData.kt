/*
 * Page of artists with limit, total and items that survives a Parcel round trip; it has no offset
 * field.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzArtistData() : Parcelable {
    var limit: Int = 0
    var total: Int = 0
    var items: ArrayList<QobuzArtist>? = null

    constructor(parcel: Parcel) : this() {
        limit = parcel.readInt()
        total = parcel.readInt()
        // Each artist is rebuilt through QobuzArtist.CREATOR, matching writeTypedList below, which
        // writes a count and then each item.
        items = parcel.createTypedArrayList(QobuzArtist.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(limit)
        parcel.writeInt(total)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QobuzArtistData> {
        override fun createFromParcel(parcel: Parcel): QobuzArtistData {
            return QobuzArtistData(parcel)
        }

        override fun newArray(size: Int): Array<QobuzArtistData?> {
            return arrayOfNulls(size)
        }
    }
}
