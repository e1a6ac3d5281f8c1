/*
 * Holds one feed item. Simple XML fills title, enclosure, pubDate and description from an item
 * element, while the two ID fields are set only through setData or setCollectID. The object
 * travels between Android components as a Parcelable: writeToParcel writes all six fields, and the
 * Parcel constructor reads them back in the same order.
 */
package com.renmeren.rosepodcasts.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 *
 * setting, getting Rss Feed data
 *
 */

@Root(name = "item", strict = false)
public class RssFeedData implements Parcelable {
    @Element(name = "title")
    private String title;

    @Element(name = "enclosure")
    private Enclosure enclosure;

    @Element(name = "pubDate")
    private String pubDate;

    @Element(name = "description")
    private String description;

    /**
     * Not mapped from XML; these IDs are filled only by setData or setCollectID and survive
     * parcelling.
     */
    private String collectID;
    private String collectionDtlID;

    /**
     * Overwrites all six fields at once, including the XML-mapped ones, so it can also build an
     * item without parsing.
     */
    public void setData(String title, Enclosure enclosure, String pubDate, String description,
                        String col_id, String collection_dtl_id) {
        this.title = title;
        this.enclosure = enclosure;
        this.pubDate = pubDate;
        this.description = description;
        this.collectID = col_id;
        this.collectionDtlID = collection_dtl_id;
    }

    public String getCollectionDtlID() {
        return collectionDtlID;
    }

    public String getCollectID() {
        return collectID;
    }

    public void setCollectID(String collectID) {
        this.collectID = collectID;
    }

    public RssFeedData() {
    }

    /**
     * Reads title, enclosure, pubDate, description and then the two IDs, matching writeToParcel
     * step for step; reordering either side shifts every later field.
     */
    protected RssFeedData(Parcel in) {
        this.title = in.readString();
        // Enclosure's class loader is needed to find its CREATOR; a null enclosure written by
        // writeParcelable is read back as null.
        this.enclosure = in.readParcelable(Enclosure.class.getClassLoader());
        this.pubDate = in.readString();
        this.description = in.readString();
        this.collectID = in.readString();
        this.collectionDtlID = in.readString();
    }

    public static final Creator<RssFeedData> CREATOR = new Creator<RssFeedData>() {
        @Override
        public RssFeedData createFromParcel(Parcel in) {
            return new RssFeedData(in);
        }

        @Override
        public RssFeedData[] newArray(int size) {
            return new RssFeedData[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public Enclosure getEnclosure() {
        return enclosure;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeParcelable(this.enclosure, flags);
        dest.writeString(this.pubDate);
        dest.writeString(this.description);
        dest.writeString(this.collectID);
        dest.writeString(this.collectionDtlID);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
