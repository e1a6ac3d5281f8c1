/*
 * Four image strings for sizes from small to extralarge, written to and read from a Parcel in that
 * same order. The strings carry no names in the Parcel, so reordering one side alone would put
 * each value in the wrong size field.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzArtistImage() : Parcelable {
    var small: String? = null
    var medium: String? = null
    var large: String? = null
    var extralarge: String? = null

    constructor(parcel: Parcel) : this() {
        small = parcel.readString()
        medium = parcel.readString()
        large = parcel.readString()
        extralarge = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(small)
        parcel.writeString(medium)
        parcel.writeString(large)
        parcel.writeString(extralarge)
    }

    /**
     * Returns 0 because the content holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QobuzArtistImage> {
        override fun createFromParcel(parcel: Parcel): QobuzArtistImage {
            return QobuzArtistImage(parcel)
        }

        override fun newArray(size: Int): Array<QobuzArtistImage?> {
            return arrayOfNulls(size)
        }
    }
}
