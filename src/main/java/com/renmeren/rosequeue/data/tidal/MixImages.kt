/*
 * Carries three optional MixImage values, L, M and S, and implements Parcelable so they can be
 * passed through an Android Parcel. The secondary constructor reads them back in the same order
 * that writeToParcel writes them, which keeps the fields from being swapped.
 */
package com.renmeren.rosequeue.data.tidal

import android.os.Parcel
import android.os.Parcelable

class MixImages() : Parcelable {
    var L: MixImage? = null
    var M: MixImage? = null
    var S: MixImage? = null

    /**
     * Reads must follow the L, M, S write order. Each value is rebuilt with MixImage's class
     * loader, and a value written as null comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        L = parcel.readParcelable(MixImage::class.java.classLoader)
        M = parcel.readParcelable(MixImage::class.java.classLoader)
        S = parcel.readParcelable(MixImage::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(L, flags)
        parcel.writeParcelable(M, flags)
        parcel.writeParcelable(S, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Android framework can find it when it unparcels a
     * MixImages.
     */
    companion object CREATOR : Parcelable.Creator<MixImages> {
        override fun createFromParcel(parcel: Parcel): MixImages {
            return MixImages(parcel)
        }

        override fun newArray(size: Int): Array<MixImages?> {
            return arrayOfNulls(size)
        }
    }
}
