/*
 * Carries an artist name, an Int id and albums_count through a Parcel, written and read in that
 * order. A null name survives the round trip, and both Ints stay zero when the object is built
 * empty.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QubuzArtist() : Parcelable {
    var name: String? = null
    var id: Int = 0
    var albums_count: Int = 0

    /**
     * Reads the string first and then the two Ints, matching writeToParcel; swapping id and
     * albums_count here would silently exchange their values, because both are Int.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        id = parcel.readInt()
        albums_count = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeInt(albums_count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QubuzArtist> {
        override fun createFromParcel(parcel: Parcel): QubuzArtist {
            return QubuzArtist(parcel)
        }

        override fun newArray(size: Int): Array<QubuzArtist?> {
            return arrayOfNulls(size)
        }
    }
}
