/*
 * Playlist record parceled as four string lists, two strings, a nullable id, a track count and a
 * nested track list. Some properties are declared after the companion. Kotlin runs all property
 * initializers before the Parcel constructor body, so the values read here are not reset to their
 * defaults afterwards.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzPlaylist() : Parcelable {
    var image_rectangle: ArrayList<String>? = null
    var images150: ArrayList<String>? = null
    var images: ArrayList<String>? = null
    var description: String? = null
    var name: String? = null
    /**
     * favCnt and similarPlaylist are not written by writeToParcel, so an instance rebuilt from a
     * Parcel has 0 and null for them.
     */
    var favCnt: Int = 0
    var similarPlaylist: QobuzPlaylistData? = null

    constructor(parcel: Parcel) : this() {
        // readArrayList returns null when a null list was written, and the as? cast keeps that
        // null instead of throwing.
        image_rectangle = parcel.readArrayList(String::class.java.classLoader) as? ArrayList<String>
        images150 = parcel.readArrayList(String::class.java.classLoader) as? ArrayList<String>
        images300 = parcel.readArrayList(String::class.java.classLoader) as? ArrayList<String>
        images = parcel.readArrayList(String::class.java.classLoader) as? ArrayList<String>
        description = parcel.readString()
        name = parcel.readString()
        // id is an Int? and goes through writeValue and readValue, which record a type tag, so a
        // null id survives the round trip; a plain readInt could not carry null.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        tracks_count = parcel.readInt()
        tracks = parcel.readParcelable(QobuzTracklistData::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(image_rectangle)
        parcel.writeList(images150)
        parcel.writeList(images300)
        parcel.writeList(images)
        parcel.writeString(description)
        parcel.writeString(name)
        parcel.writeValue(id)
        parcel.writeInt(tracks_count)
        parcel.writeParcelable(tracks, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QobuzPlaylist> {
        override fun createFromParcel(parcel: Parcel): QobuzPlaylist {
            return QobuzPlaylist(parcel)
        }

        override fun newArray(size: Int): Array<QobuzPlaylist?> {
            return arrayOfNulls(size)
        }
    }

    var id: Int? = 0
    var images300: ArrayList<String>? = null
    var tracks_count: Int = 0
    var tracks: QobuzTracklistData? = null

}
