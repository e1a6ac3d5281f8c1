/*
 * Holds one track's data as mutable fields and passes it between Android components through a
 * Parcel. A track can be built empty, copied from another track, or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor work as a pair and must handle the same fields in the
 * same order. Nested composer, album, artist, image and performer objects travel as their own
 * Parcelables, booleans as single bytes, and the two lists as generic lists.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The zero-argument primary constructor leaves every reference null, every number zero and every
 * flag false, and both secondary constructors start from that state before filling fields.
 */
open class QobuzTrack() : Parcelable {
    var copyright: String? = null
    var composer: QobuzComposer? = null
    var title: String? = null
    var version: String? = null
    var duration: Int = 0
    var hires: Boolean = false
    var hires_streamable: Boolean = false
    var parental_warning: Boolean=false
    var album: QobuzAlbum? = null
    var id: Int = 0
    var qobuz_id: Int = 0
    var artist: QobuzArtist? = null
    var image: QubuzAlbumImage? = null
    var track_number: Int = 0
    var maximum_sampling_rate: Float = 0F
    var maximum_bit_depth: Int = 0
    var purchasable: Boolean = false
    var performer: QobuzPerformer? = null
    var media_number: Int = 0
    var description: ArrayList<String>? = null
    var performers: String? = null
    var previewable: Boolean = false
    var sampleable: Boolean = false
    var streamable: Boolean = false
    var work: String? = null
    var playlist_track_id: Long = 0
    var favCnt: Int = 0
    var downloadable_format_ids: ArrayList<Int>? = null

    /**
     * Copies field by field but shallowly: the nested objects and the description and
     * downloadable_format_ids lists are the same instances as in item, so a change to one of those
     * lists through either track shows up in both. A new field must be added here too, or copies
     * keep its default.
     */
    constructor(item: QobuzTrack) : this() {
        this.copyright = item.copyright
        this.composer = item.composer
        this.title = item.title
        this.version = item.version
        this.duration = item.duration
        this.hires = item.hires
        this.hires_streamable = item.hires_streamable
        this.parental_warning = item.parental_warning
        this.album = item.album
        this.id = item.id
        this.qobuz_id = item.qobuz_id
        this.artist = item.artist
        this.image = item.image
        this.track_number = item.track_number
        this.maximum_sampling_rate = item.maximum_sampling_rate
        this.maximum_bit_depth = item.maximum_bit_depth
        this.purchasable = item.purchasable
        this.performer = item.performer
        this.media_number = item.media_number
        this.description = item.description
        this.performers = item.performers
        this.previewable = item.previewable
        this.sampleable = item.sampleable
        this.streamable = item.streamable
        this.work = item.work
        this.playlist_track_id = item.playlist_track_id
        this.favCnt = item.favCnt
        this.downloadable_format_ids = item.downloadable_format_ids
    }

    /**
     * A Parcel stores no field names, so this must read exactly the sequence writeToParcel writes;
     * a field added to only one of the two methods misreads every value after it.
     */
    constructor(parcel: Parcel) : this() {
        copyright = parcel.readString()
        // Each nested object is read with its own class's loader, so Parcel can resolve the class
        // name that writeParcelable stored.
        composer = parcel.readParcelable(QobuzComposer::class.java.classLoader)
        title = parcel.readString()
        version = parcel.readString()
        duration = parcel.readInt()
        // Booleans come back from the byte written as 1 or 0, and any nonzero byte counts as true.
        hires = parcel.readByte() != 0.toByte()
        hires_streamable = parcel.readByte() != 0.toByte()
        parental_warning = parcel.readByte() != 0.toByte()
        album = parcel.readParcelable(QobuzAlbum::class.java.classLoader)
        id = parcel.readInt()
        qobuz_id = parcel.readInt()
        artist = parcel.readParcelable(QobuzArtist::class.java.classLoader)
        image = parcel.readParcelable(QubuzAlbumImage::class.java.classLoader)
        track_number = parcel.readInt()
        maximum_sampling_rate = parcel.readFloat()
        maximum_bit_depth = parcel.readInt()
        purchasable = parcel.readByte() != 0.toByte()
        performer = parcel.readParcelable(QobuzPerformer::class.java.classLoader)
        media_number = parcel.readInt()
        // The cast is unchecked and targets a nullable list, so a list written as null comes back
        // as null.
        description = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>?
        performers = parcel.readString()
        previewable = parcel.readByte() != 0.toByte()
        sampleable = parcel.readByte() != 0.toByte()
        streamable = parcel.readByte() != 0.toByte()
        work = parcel.readString()
        playlist_track_id = parcel.readLong()
        favCnt = parcel.readInt()
        downloadable_format_ids = parcel.readArrayList(Int::class.java.classLoader) as ArrayList<Int>?
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, and passes flags on to the
     * nested Parcelables.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(copyright)
        parcel.writeParcelable(composer, flags)
        parcel.writeString(title)
        parcel.writeString(version)
        parcel.writeInt(duration)
        // Each flag becomes one byte: 1 for true, 0 for false.
        parcel.writeByte(if (hires) 1 else 0)
        parcel.writeByte(if (hires_streamable) 1 else 0)
        parcel.writeByte(if (parental_warning) 1 else 0)
        parcel.writeParcelable(album, flags)
        parcel.writeInt(id)
        parcel.writeInt(qobuz_id)
        parcel.writeParcelable(artist, flags)
        parcel.writeParcelable(image, flags)
        parcel.writeInt(track_number)
        parcel.writeFloat(maximum_sampling_rate)
        parcel.writeInt(maximum_bit_depth)
        parcel.writeByte(if (purchasable) 1 else 0)
        parcel.writeParcelable(performer, flags)
        parcel.writeInt(media_number)
        parcel.writeList(description)
        parcel.writeString(performers)
        parcel.writeByte(if (previewable) 1 else 0)
        parcel.writeByte(if (sampleable) 1 else 0)
        parcel.writeByte(if (streamable) 1 else 0)
        parcel.writeString(work)
        // This is the only 64-bit field, so its writeLong must stay matched with readLong in the
        // constructor or the reader lands four bytes off.
        parcel.writeLong(playlist_track_id)
        parcel.writeInt(favCnt)
        parcel.writeList(downloadable_format_ids)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android looks up when
     * unparceling, and QobuzTracklistData passes it to createTypedArrayList.
     */
    companion object CREATOR : Parcelable.Creator<QobuzTrack> {
        override fun createFromParcel(parcel: Parcel): QobuzTrack {
            return QobuzTrack(parcel)
        }

        override fun newArray(size: Int): Array<QobuzTrack?> {
            return arrayOfNulls(size)
        }
    }
}
