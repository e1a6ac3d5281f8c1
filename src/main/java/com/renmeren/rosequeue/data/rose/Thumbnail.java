package com.renmeren.rosequeue.data.rose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One size of a video thumbnail; only its url is read.
 */
public class Thumbnail implements Parcelable {
    private String url;

    protected Thumbnail(Parcel in) {
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Thumbnail> CREATOR = new Creator<Thumbnail>() {
        @Override
        public Thumbnail createFromParcel(Parcel in) {
            return new Thumbnail(in);
        }

        @Override
        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    };

    public String getUrl() {
        return url;
    }
}
