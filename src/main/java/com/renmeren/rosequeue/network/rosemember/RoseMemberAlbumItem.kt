/*
 * Describes one album from member JSON, with optional tracks and an untyped data value, and can be
 * passed between Android components as a Parcelable. writeToParcel and the parcel constructor must
 * keep the same field order. The fields tracks, favCnt and data are not parcelled, so a copy
 * rebuilt from a parcel has them as null.
 */
package com.renmeren.rosequeue.network.rosemember

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RoseMemberAlbumItem() : Parcelable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("clientKey")
    var clientKey: String? = null

    @SerializedName("artist")
    var artist: String? = null

    @SerializedName("tracks")
    var tracks: ArrayList<RoseMemberTrackItem>? = null

    @SerializedName("favorite")
    var favorite: Boolean? = null

    @SerializedName("favCnt")
    var favCnt: Int? = null

    @SerializedName("star")
    var star: Int? = null

    @SerializedName("thumbnail")
    var thumbnail: String? = null

    @SerializedName("trackCount")
    var trackCount: Int? = null

    @SerializedName("data")
    var data: Any? = null

    constructor(parcel: Parcel) : this() {
        // Nullable numbers and booleans are read with readValue and a safe cast, so a value
        // written as null comes back as null instead of 0 or false.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        type = parcel.readString()
        title = parcel.readString()
        clientKey = parcel.readString()
        artist = parcel.readString()
        favorite = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        star = parcel.readValue(Int::class.java.classLoader) as? Int
        thumbnail = parcel.readString()
        trackCount = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores a type tag with each value, which lets a null be written and then read
        // back as null.
        parcel.writeValue(id)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(clientKey)
        parcel.writeString(artist)
        parcel.writeValue(favorite)
        parcel.writeValue(star)
        parcel.writeString(thumbnail)
        parcel.writeValue(trackCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberAlbumItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberAlbumItem {
            return RoseMemberAlbumItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberAlbumItem?> {
            return arrayOfNulls(size)
        }
    }
}
