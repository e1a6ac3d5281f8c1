/*
 * Holds one song with its singers, album, playability, duration, quality and source details, and
 * makes it Parcelable. writeToParcel writes sixteen fields in one fixed sequence, and the Parcel
 * constructor reads them back in the same sequence, so the two must be edited together. The
 * singers list is nested through KugouSingerItem's own Parcelable code.
 */
package com.renmeren.rosequeue.data.kugou

import android.os.Parcel
import android.os.Parcelable

class KugouSongItem() : Parcelable {
    var song_id: String? = null
    var song_name: String? = null
    var singer_name_bak:String? = null
    var singers: ArrayList<KugouSingerItem>? = null
    var album_id: String? = null
    var album_name: String? = null
    var album_img: String? = null
    var playable_code: Int? = null
    var duration: Int? = null
    var language: String? = null
    var support_quality: ArrayList<String>? = null
    var quality_label: String? = null
    var api: String? = null
    var page_id: String? = null
    var source_id: String? = null
    var source_type: Int? = null

    constructor(parcel: Parcel) : this() {
        song_id = parcel.readString()
        song_name = parcel.readString()
        singer_name_bak = parcel.readString()
        // createTypedArrayList pairs with writeTypedList below and rebuilds each entry through
        // KugouSingerItem.CREATOR, and a null list written on the other side reads back as null.
        singers = parcel.createTypedArrayList(KugouSingerItem.CREATOR)
        album_id = parcel.readString()
        album_name = parcel.readString()
        album_img = parcel.readString()
        // The Int fields go through readValue and writeValue so that a null survives the round
        // trip, and as? Int yields null instead of throwing if the value read is not an Int.
        playable_code = parcel.readValue(Int::class.java.classLoader) as? Int
        duration = parcel.readValue(Int::class.java.classLoader) as? Int
        language = parcel.readString()
        // createStringArrayList pairs with writeStringList, and a null list comes back as null.
        support_quality = parcel.createStringArrayList()
        quality_label = parcel.readString()
        api = parcel.readString()
        page_id = parcel.readString()
        source_id = parcel.readString()
        source_type = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The order here defines the parcel layout, and the Parcel constructor must read in exactly
     * this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(song_id)
        parcel.writeString(song_name)
        parcel.writeString(singer_name_bak)
        parcel.writeTypedList(singers)
        parcel.writeString(album_id)
        parcel.writeString(album_name)
        parcel.writeString(album_img)
        // writeValue stores these nullable Ints with a type tag, whereas writeInt would need a
        // non-null value.
        parcel.writeValue(playable_code)
        parcel.writeValue(duration)
        parcel.writeString(language)
        parcel.writeStringList(support_quality)
        parcel.writeString(quality_label)
        parcel.writeString(api)
        parcel.writeString(page_id)
        parcel.writeString(source_id)
        parcel.writeValue(source_type)
    }

    /**
     * Zero means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KugouSongItem> {
        override fun createFromParcel(parcel: Parcel): KugouSongItem {
            return KugouSongItem(parcel)
        }

        override fun newArray(size: Int): Array<KugouSongItem?> {
            return arrayOfNulls(size)
        }
    }
}
