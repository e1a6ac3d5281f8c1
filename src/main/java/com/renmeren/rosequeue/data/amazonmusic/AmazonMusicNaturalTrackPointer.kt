/*
 * Carries a chunk string and an optional index within it across a Parcel; the Parcel constructor
 * reads fields in the exact order writeToParcel writes them.
 */
package com.renmeren.rosequeue.data.amazonmusic

import android.os.Parcel
import android.os.Parcelable

class AmazonMusicNaturalTrackPointer() : Parcelable {
    var chunk: String? = null
    var indexWithinChunk: Int? = null

    constructor(parcel: Parcel) : this() {
        chunk = parcel.readString()
        // writeValue tags the value, so a null index reads back as null, and as? leaves null for
        // any non-Int value.
        indexWithinChunk = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chunk)
        parcel.writeValue(indexWithinChunk)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AmazonMusicNaturalTrackPointer> {
        override fun createFromParcel(parcel: Parcel): AmazonMusicNaturalTrackPointer {
            return AmazonMusicNaturalTrackPointer(parcel)
        }

        override fun newArray(size: Int): Array<AmazonMusicNaturalTrackPointer?> {
            return arrayOfNulls(size)
        }
    }
}
