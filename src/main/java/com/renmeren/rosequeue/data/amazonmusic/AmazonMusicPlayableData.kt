/*
 * Bundles a track's string fields with an optional nested AmazonMusicNaturalTrackPointer and makes
 * them Parcelable. Writing and reading follow one fixed order: self, trackDefinition, pointer,
 * isExplicit.
 */
package com.renmeren.rosequeue.data.amazonmusic

import android.os.Parcel
import android.os.Parcelable

class AmazonMusicPlayableData() : Parcelable {
    var self: String? = null
    var trackDefinition: String? = null
    var naturalTrackPointer: AmazonMusicNaturalTrackPointer? = null
    /**
     * Kept as a String, not a Boolean, and passed through the Parcel unchanged.
     */
    var isExplicit: String? = null

    constructor(parcel: Parcel) : this() {
        self = parcel.readString()
        trackDefinition = parcel.readString()
        // The pointer's class loader lets its CREATOR be found; a null pointer written by
        // writeParcelable reads back as null.
        naturalTrackPointer = parcel.readParcelable(AmazonMusicNaturalTrackPointer::class.java.classLoader)
        isExplicit = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(self)
        parcel.writeString(trackDefinition)
        parcel.writeParcelable(naturalTrackPointer, flags)
        parcel.writeString(isExplicit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AmazonMusicPlayableData> {
        override fun createFromParcel(parcel: Parcel): AmazonMusicPlayableData {
            return AmazonMusicPlayableData(parcel)
        }

        override fun newArray(size: Int): Array<AmazonMusicPlayableData?> {
            return arrayOfNulls(size)
        }
    }
}
