/*
 * Holds one article's string fields and carries them across Android Parcel boundaries. The Parcel
 * constructor and writeToParcel must walk the fields in the same order, and the companion CREATOR
 * is what the platform uses to rebuild instances.
 */
package com.renmeren.roseqobuz.data

import android.os.Parcel
import android.os.Parcelable

class QobuzArticle() : Parcelable {
    var image: String? = ""
    var title: String? = ""
    var thumbnail: String? = null
    var root_category: String? = null
    var id: String? = null
    var author: String? = null
    var category_id: String? = null
    var category: String? = null
    /**
     * Reads fields in the exact order writeToParcel writes them, so title comes last here even
     * though it is declared second. Changing the order on only one side shifts every later string
     * into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        image = parcel.readString()
        thumbnail = parcel.readString()
        root_category = parcel.readString()
        id = parcel.readString()
        author = parcel.readString()
        category_id = parcel.readString()
        category = parcel.readString()
        title = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(thumbnail)
        parcel.writeString(root_category)
        parcel.writeString(id)
        parcel.writeString(author)
        parcel.writeString(category_id)
        parcel.writeString(category)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the Parcelable factory; newArray only allocates a
     * null-filled array for typed array reads.
     */
    companion object CREATOR : Parcelable.Creator<QobuzArticle> {
        override fun createFromParcel(parcel: Parcel): QobuzArticle {
            return QobuzArticle(parcel)
        }

        override fun newArray(size: Int): Array<QobuzArticle?> {
            return arrayOfNulls(size)
        }
    }
}
