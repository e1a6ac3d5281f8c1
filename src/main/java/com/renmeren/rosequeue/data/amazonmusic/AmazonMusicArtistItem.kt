/*
 * Carries an artist's name, asin and uri through an Android Parcel. writeToParcel and the Parcel
 * constructor share one field order, and CREATOR rebuilds single items and arrays, so a field
 * added to one side must be added at the same position on the other.
 */
package com.renmeren.rosequeue.data.amazonmusic

import android.os.Parcel
import android.os.Parcelable

class AmazonMusicArtistItem() : Parcelable{
    var name: String? = null
    var asin: String? = null
    var uri: String? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        asin = parcel.readString()
        uri = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(asin)
        parcel.writeString(uri)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AmazonMusicArtistItem> {
        override fun createFromParcel(parcel: Parcel): AmazonMusicArtistItem {
            return AmazonMusicArtistItem(parcel)
        }

        override fun newArray(size: Int): Array<AmazonMusicArtistItem?> {
            return arrayOfNulls(size)
        }
    }
}
