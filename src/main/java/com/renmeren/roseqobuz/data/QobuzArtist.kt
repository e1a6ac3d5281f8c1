/*
 * Artist record that nests biography, tracks, albums, image and playlist objects, all flattened
 * into a Parcel in one fixed order. Nested objects go through writeParcelable, which stores each
 * class name so readParcelable can rebuild it with the given class loader. Playlists go through
 * the typed-list calls backed by QobuzPlaylist's CREATOR.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzArtist() : Parcelable {
    var picture: String? = null
    var name: String? = null
    var albums_count: Int = 0
    var id: Int = 0
    var biography: QobuzBiograph? = null
    var tracks_appears_on: QobuzTracklistData? = null
    var album_last_release: QobuzAlbum? = null
    var albums_without_last_release: QobuzAlbumlistData? = null
    var image: QobuzArtistImage? = null
    var playlists: ArrayList<QobuzPlaylist>? = null

    /**
     * Must mirror writeToParcel field for field. A nested object written as null reads back as
     * null, and a null playlists list reads back as null rather than as an empty list.
     */
    constructor(parcel: Parcel) : this() {
        picture = parcel.readString()
        name = parcel.readString()
        albums_count = parcel.readInt()
        id = parcel.readInt()
        biography = parcel.readParcelable(QobuzBiograph::class.java.classLoader)
        tracks_appears_on = parcel.readParcelable(QobuzTracklistData::class.java.classLoader)
        album_last_release = parcel.readParcelable(QobuzAlbum::class.java.classLoader)
        albums_without_last_release = parcel.readParcelable(QobuzAlbumlistData::class.java.classLoader)
        image = parcel.readParcelable(QobuzArtistImage::class.java.classLoader)
        // The name QobuzPlaylist here refers to its companion object, which is its CREATOR.
        playlists = parcel.createTypedArrayList(QobuzPlaylist)
    }

    /**
     * The ints are written as plain values, so albums_count and id always come back as numbers, 0
     * when they were never set.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(picture)
        parcel.writeString(name)
        parcel.writeInt(albums_count)
        parcel.writeInt(id)
        parcel.writeParcelable(biography, flags)
        parcel.writeParcelable(tracks_appears_on, flags)
        parcel.writeParcelable(album_last_release, flags)
        parcel.writeParcelable(albums_without_last_release, flags)
        parcel.writeParcelable(image, flags)
        parcel.writeTypedList(playlists)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QobuzArtist> {
        override fun createFromParcel(parcel: Parcel): QobuzArtist {
            return QobuzArtist(parcel)
        }

        override fun newArray(size: Int): Array<QobuzArtist?> {
            return arrayOfNulls(size)
        }
    }
}
