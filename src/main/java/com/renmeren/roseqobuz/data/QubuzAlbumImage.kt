/*
 * Carries three nullable strings named small, thumbnail and large through a Parcel in that fixed
 * order. A null value survives the round trip, since writeString and readString keep nulls.
 * QobuzTrack parcels it as its image field through writeParcelable.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QubuzAlbumImage() : Parcelable {
    var small: String? = null
    var thumbnail: String? = null
    var large: String? = null

    constructor(parcel: Parcel) : this() {
        small = parcel.readString()
        thumbnail = parcel.readString()
        large = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(small)
        parcel.writeString(thumbnail)
        parcel.writeString(large)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QubuzAlbumImage> {
        override fun createFromParcel(parcel: Parcel): QubuzAlbumImage {
            return QubuzAlbumImage(parcel)
        }

        override fun newArray(size: Int): Array<QubuzAlbumImage?> {
            return arrayOfNulls(size)
        }
    }
}
