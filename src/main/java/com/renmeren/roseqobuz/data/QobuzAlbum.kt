/*
 * Holds one album's metadata as Gson binds it from JSON, and moves it between Android components
 * by writing every field to a Parcel in a fixed order and reading it back in the same order
 * through CREATOR. The nested image, artist, track list, same-artist album list and label travel
 * as their own Parcelables. Two extra constructors build an album from a QobuzAlbumWithSingle or
 * from another QobuzAlbum by copying field references, so nested objects and lists are shared
 * rather than duplicated.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class QobuzAlbum() : Parcelable {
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
    // Both share the "description" key; being transient, Gson binds neither of them
    @Transient
    @SerializedName("description")
    var description: ArrayList<String>? = null
    @Transient
    @SerializedName("description")
    var descriptionSingle: String? = null
    var downloadable_format_ids: ArrayList<Int>? = null
    var favCnt:Int = 0

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on only one side shifts every later read onto the wrong bytes.
     */
    constructor(parcel: Parcel) : this() {
        image = parcel.readParcelable(QubuzAlbumImage::class.java.classLoader)
        artist = parcel.readParcelable(QobuzArtist::class.java.classLoader)
        title = parcel.readString()
        version = parcel.readString()
        id = parcel.readString()
        tracks_count = parcel.readInt()
        // Each Boolean is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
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
        // A null list written by writeList reads back as null, so a missing description stays null
        // after the round trip.
        description = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>?
        downloadable_format_ids = parcel.readArrayList(Int::class.java.classLoader) as ArrayList<Int>?
    }

    /**
     * Copies each matching field by reference, so nested objects such as tracks and label stay
     * shared with the source object.
     */
    constructor(album: QobuzAlbumWithSingle) : this() {
        image = album.image
        artist = album.artist
        title = album.title
        version = album.version
        id = album.id
        tracks_count = album.tracks_count
        hires = album.hires
        hires_streamable = album.hires_streamable
        streamable = album.streamable
        tracks = album.tracks
        albums_same_artist = album.albums_same_artist
        duration = album.duration
        release_date_original = album.release_date_original
        release_date_stream = album.release_date_stream
        maximum_sampling_rate = album.maximum_sampling_rate
        maximum_channel_count = album.maximum_channel_count
        maximum_bit_depth = album.maximum_bit_depth
        copyright = album.copyright
        label = album.label
    }
    /**
     * This is a shallow copy: the new album points at the same image, artist, tracks, label and
     * description list as the source, so a change to one of those objects shows through both
     * albums.
     */
    constructor(album: QobuzAlbum) : this() {
        image = album.image
        artist = album.artist
        title = album.title
        version = album.version
        id = album.id
        tracks_count = album.tracks_count
        hires = album.hires
        hires_streamable = album.hires_streamable
        streamable = album.streamable
        tracks = album.tracks
        albums_same_artist = album.albums_same_artist
        duration = album.duration
        release_date_original = album.release_date_original
        release_date_stream = album.release_date_stream
        maximum_sampling_rate = album.maximum_sampling_rate
        maximum_channel_count = album.maximum_channel_count
        maximum_bit_depth = album.maximum_bit_depth
        copyright = album.copyright
        label = album.label
        description = album.description
    }
    /**
     * This write order is the contract the Parcel constructor depends on; flags are passed
     * unchanged to each nested Parcelable.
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
        parcel.writeList(description)
        parcel.writeList(downloadable_format_ids)
    }

    /**
     * Returns zero because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so Android finds the static field it requires when unparceling, and
     * QobuzAlbumlistData uses it to rebuild its items.
     */
    companion object CREATOR : Parcelable.Creator<QobuzAlbum> {
        override fun createFromParcel(parcel: Parcel): QobuzAlbum {
            return QobuzAlbum(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<QobuzAlbum?> {
            return arrayOfNulls(size)
        }
    }
}
