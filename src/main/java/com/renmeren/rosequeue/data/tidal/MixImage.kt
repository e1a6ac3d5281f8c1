package com.renmeren.rosequeue.data.tidal

import android.os.Parcel
import android.os.Parcelable

/**
 * One image of a mix; url is null when absent.
 */
class MixImage() : Parcelable {
    var url: String? = null

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MixImage> {
        override fun createFromParcel(parcel: Parcel): MixImage {
            return MixImage(parcel)
        }

        override fun newArray(size: Int): Array<MixImage?> {
            return arrayOfNulls(size)
        }
    }
}
