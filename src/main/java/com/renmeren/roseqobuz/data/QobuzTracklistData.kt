/*
 * Carries a page of tracks, three Int counters plus the track list, through a Parcel. The write
 * order is limit, offset, total and then the list, and the Parcel constructor must read in that
 * same order.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzTracklistData() : Parcelable {
    var limit: Int = 0
    var offset: Int = 0
    var total: Int = 0
    var items: ArrayList<QobuzTrack>? = null

    constructor(parcel: Parcel) : this() {
        limit = parcel.readInt()
        offset = parcel.readInt()
        total = parcel.readInt()
        // Each element is rebuilt with QobuzTrack.CREATOR, so even a subclass instance written by
        // writeTypedList comes back as a plain QobuzTrack, and a list written as null reads back
        // as null.
        items = parcel.createTypedArrayList(QobuzTrack.CREATOR)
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

    companion object CREATOR : Parcelable.Creator<QobuzTracklistData> {
        override fun createFromParcel(parcel: Parcel): QobuzTracklistData {
            return QobuzTracklistData(parcel)
        }

        override fun newArray(size: Int): Array<QobuzTracklistData?> {
            return arrayOfNulls(size)
        }
    }
}
