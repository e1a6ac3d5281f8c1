/*
 * Album entry made of an id, a title and a nested image; it can be built empty and filled through
 * setters, or rebuilt from a parcel.
 */
package com.renmeren.rosequeue.data.bugs;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsMusicPdEsalbumData implements Parcelable {
    String es_album_id;
    String title;
    BugsImageData image;

    public BugsMusicPdEsalbumData() {
    }

    protected BugsMusicPdEsalbumData(Parcel in) {
        es_album_id = in.readString();
        title = in.readString();
        // Uses the image class loader so the nested parcelable resolves; an image written as null
        // reads back as null.
        image = in.readParcelable(BugsImageData.class.getClassLoader());
    }

    public static final Creator<BugsMusicPdEsalbumData> CREATOR = new Creator<BugsMusicPdEsalbumData>() {
        @Override
        public BugsMusicPdEsalbumData createFromParcel(Parcel in) {
            return new BugsMusicPdEsalbumData(in);
        }

        @Override
        public BugsMusicPdEsalbumData[] newArray(int size) {
            return new BugsMusicPdEsalbumData[size];
        }
    };

    public String getEs_album_id() {
        return es_album_id;
    }

    public void setEs_Album_Id(String es_album_id) {
        this.es_album_id = es_album_id;
    }

    public BugsImageData getImage() {
        return image;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must stay id, title, image to match the parcel constructor.
        parcel.writeString(es_album_id);
        parcel.writeString(title);
        parcel.writeParcelable(image, i);
    }
}
