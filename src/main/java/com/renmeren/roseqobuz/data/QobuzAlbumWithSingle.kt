/*
 * Holds the same album metadata as QobuzAlbum, except that description is a single String, and
 * parcels it field by field in a fixed order. QobuzAlbum's constructor takes one of these and
 * copies its matching fields across by reference. Lists of these objects travel inside
 * QobuzAlbumSinglelistData, which rebuilds each entry through CREATOR.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzAlbumWithSingle() : Parcelable {
    var image: QubuzAlbumImage? = null
    var artist: QobuzArtist? = null
    var title: String? = null
    var version: String? = null
    var id: String? = null
    var tracks_count: Int = 0
    var hires: Boolean = false
    var hires_streamable: Boolean = false
    var streamable: Boolean = false
    var tracks: QobuzTracklistData? = null
    var albums_same_artist: QobuzAlbumlistData? = null
    var duration: Int = 0
    var release_date_original: String? = null
    var release_date_stream: String? = null
    var maximum_sampling_rate: String? = null
    var maximum_channel_count: String? = null
    var maximum_bit_depth: String? = null
    var copyright: String? = null
    var label: QobuzLabel? = null
    /**
     * Unlike in QobuzAlbum, this is a plain, non-transient String, so Gson fills it directly from
     * the description key.
     */
    var description: String? = null

    /**
     * Must read in the same order writeToParcel writes; description comes last, so any new field
     * placed after it must also go after it on both sides.
     */
    constructor(parcel: Parcel) : this() {
        image = parcel.readParcelable(QubuzAlbumImage::class.java.classLoader)
        artist = parcel.readParcelable(QobuzArtist::class.java.classLoader)
        title = parcel.readString()
        version = parcel.readString()
        id = parcel.readString()
        tracks_count = parcel.readInt()
        // Any byte other than 0 reads back as true.
        hires = parcel.readByte() != 0.toByte()
        hires_streamable = parcel.readByte() != 0.toByte()
        streamable = parcel.readByte() != 0.toByte()
        tracks = parcel.readParcelable(QobuzTracklistData::class.java.classLoader)
        albums_same_artist = parcel.readParcelable(QobuzAlbumlistData::class.java.classLoader)
        duration = parcel.readInt()
        release_date_original = parcel.readString()
        release_date_stream = parcel.readString()
        maximum_sampling_rate = parcel.readString()
        maximum_channel_count = parcel.readString()
        maximum_bit_depth = parcel.readString()
        copyright = parcel.readString()
        label = parcel.readParcelable(QobuzLabel::class.java.classLoader)
        description = parcel.readString()
    }

    /**
     * Nullable strings and Parcelables are written with null markers, so null fields read back as
     * null rather than as empty values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(image, flags)
        parcel.writeParcelable(artist, flags)
        parcel.writeString(title)
        parcel.writeString(version)
        parcel.writeString(id)
        parcel.writeInt(tracks_count)
        parcel.writeByte(if (hires) 1 else 0)
        parcel.writeByte(if (hires_streamable) 1 else 0)
        parcel.writeByte(if (streamable) 1 else 0)
        parcel.writeParcelable(tracks, flags)
        parcel.writeParcelable(albums_same_artist, flags)
        parcel.writeInt(duration)
        parcel.writeString(release_date_original)
        parcel.writeString(release_date_stream)
        parcel.writeString(maximum_sampling_rate)
        parcel.writeString(maximum_channel_count)
        parcel.writeString(maximum_bit_depth)
        parcel.writeString(copyright)
        parcel.writeParcelable(label, flags)
        parcel.writeString(description)
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR becomes the static field Android looks up when it rebuilds this
     * type from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<QobuzAlbumWithSingle> {
        override fun createFromParcel(parcel: Parcel): QobuzAlbumWithSingle {
            return QobuzAlbumWithSingle(parcel)
        }

        override fun newArray(size: Int): Array<QobuzAlbumWithSingle?> {
            return arrayOfNulls(size)
        }
    }
}
