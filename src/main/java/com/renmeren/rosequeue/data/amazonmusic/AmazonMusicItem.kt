/*
 * Describes one browsable Amazon Music entry, with its id, labels, image, artist, album, playable
 * data and path, and serializes it through an Android Parcel. The nested image, artist, album and
 * playableData objects are written as Parcelables and rebuilt by their own CREATORs.
 * trackDefinitions is never written to the parcel, so it comes back null after a round trip.
 */
package com.renmeren.rosequeue.data.amazonmusic

import android.os.Parcel
import android.os.Parcelable

class AmazonMusicItem() : Parcelable {
    var id: String? = null
    var title: String? = null
    var artist: AmazonMusicArtistItem? = null
    var album: AmazonMusicAlbumItem? = null

    var itemLabel: String? = null
    var image: AmazonMusicImageData? = null
    var path: String? = null
    var subtitle: String? = null
    var deemphasize: Boolean? = null

    var navigationNodeSummary: String? = null

    var playableData: AmazonMusicPlayableData? = null
    var playable: String? = null
    var trackDefinitions : AmazonMusicTrackItem? = null

    /**
     * The order is id, title, itemLabel, image, navigationNodeSummary, artist, album, playable,
     * subtitle, deemphasize, playableData, path. Inserting a field means adding it at the same
     * position on both sides.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        itemLabel = parcel.readString()
        // readParcelable needs the nested class's loader to find its CREATOR. A null written by
        // writeParcelable reads back as null.
        image = parcel.readParcelable(AmazonMusicImageData::class.java.classLoader)
        navigationNodeSummary = parcel.readString()
        artist = parcel.readParcelable(AmazonMusicArtistItem::class.java.classLoader)
        album = parcel.readParcelable(AmazonMusicAlbumItem::class.java.classLoader)
        playable = parcel.readString()
        subtitle = parcel.readString()
        // deemphasize is nullable, so it goes through readValue and writeValue, which keep null,
        // rather than through a single byte.
        deemphasize = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        playableData = parcel.readParcelable(AmazonMusicPlayableData::class.java.classLoader)
        path = parcel.readString()
    }

    /**
     * flags is passed unchanged to each nested writeParcelable call.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(itemLabel)
        parcel.writeParcelable(image, flags)
        parcel.writeString(navigationNodeSummary)
        parcel.writeParcelable(artist, flags)
        parcel.writeParcelable(album, flags)
        parcel.writeString(playable)
        parcel.writeString(subtitle)
        parcel.writeValue(deemphasize)
        parcel.writeParcelable(playableData, flags)
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AmazonMusicItem> {
        override fun createFromParcel(parcel: Parcel): AmazonMusicItem {
            return AmazonMusicItem(parcel)
        }

        override fun newArray(size: Int): Array<AmazonMusicItem?> {
            return arrayOfNulls(size)
        }
    }
}
