/*
 * Describes one track with identity, ordering, rating, playback and artwork fields plus an
 * optional album and playlist, and writes all of them to a Parcel so instances can be passed
 * between Android components. The Parcel constructor and writeToParcel must handle the fields in
 * exactly the same sequence, because a Parcel is read by position and carries no field names.
 */
package com.renmeren.rosequeue.network.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberTrackItem() : Parcelable {
    var id: Int? = null
    var title: String? = null
    var type: String? = null
    var sort: Int = 0
    var playlistId: Int? = null
    var favorite = false
    var star: Int = 0
    var comment: String? = null
    var thumbnailUrl: String? = null
    var playUrl: String? = null
    var clientKey: String? = null
    var duration: Int = 0
    var data: Any? = null
    var artists: Array<String>? = null
    var albums: Array<String>? = null
    var album: RoseMemberAlbumItem? = null
    var playlist: RoseMemberPlayListItem? = null

    constructor(parcel: Parcel) : this() {
        // readValue gives back null for an id that was written as null, whereas fields read with
        // readInt, such as sort, always carry a number.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        type = parcel.readString()
        sort = parcel.readInt()
        playlistId = parcel.readValue(Int::class.java.classLoader) as? Int
        // favorite travels as a single byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        favorite = parcel.readByte() != 0.toByte()
        star = parcel.readInt()
        comment = parcel.readString()
        thumbnailUrl = parcel.readString()
        playUrl = parcel.readString()
        clientKey = parcel.readString()
        duration = parcel.readInt()
        data = parcel.readParcelable(RoseMemberTrackItem::class.java.classLoader)
        // createStringArray returns null when writeStringArray was given null, so missing artist
        // or album names stay null.
        artists = parcel.createStringArray()
        albums = parcel.createStringArray()
        album = parcel.readParcelable(RoseMemberAlbumItem::class.java.classLoader)
        playlist = parcel.readParcelable(RoseMemberPlayListItem::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeInt(sort)
        parcel.writeValue(playlistId)
        parcel.writeByte(if (favorite) 1 else 0)
        parcel.writeInt(star)
        parcel.writeString(comment)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(playUrl)
        parcel.writeString(clientKey)
        parcel.writeInt(duration)
        // data must hold a Parcelable or null for this cast to succeed; the constructor reads it
        // back with readParcelable.
        parcel.writeParcelable(data as Parcelable?, flags)
        parcel.writeStringArray(artists)
        parcel.writeStringArray(albums)
        parcel.writeParcelable(album, flags)
        parcel.writeParcelable(playlist, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberTrackItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberTrackItem {
            return RoseMemberTrackItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberTrackItem?> {
            return arrayOfNulls(size)
        }
    }

}
