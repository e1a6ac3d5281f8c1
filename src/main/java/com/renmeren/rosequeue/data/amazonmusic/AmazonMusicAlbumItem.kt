/*
 * Holds an album's name, asin and uri and lets it cross an Android Parcel. The Parcel constructor
 * must read the three strings in exactly the order writeToParcel writes them, and CREATOR is what
 * the platform calls to rebuild instances.
 */
package com.renmeren.rosequeue.data.amazonmusic

import android.os.Parcel
import android.os.Parcelable

class AmazonMusicAlbumItem() : Parcelable {
    var name: String? = null
    var asin: String? = null
    var uri: String? = null

    /**
     * The read order is name, asin, uri, matching writeToParcel.
     */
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

    companion object CREATOR : Parcelable.Creator<AmazonMusicAlbumItem> {
        override fun createFromParcel(parcel: Parcel): AmazonMusicAlbumItem {
            return AmazonMusicAlbumItem(parcel)
        }

        override fun newArray(size: Int): Array<AmazonMusicAlbumItem?> {
            return arrayOfNulls(size)
        }
    }
}
