/*
 * Builds image URLs by placing a size token between a base url and a path, and carries those three
 * values across Android parcels. The small, normal and big getters route through getImageSize,
 * while the high-small getter reads the first entry of the size array instead.
 */
package com.renmeren.rosequeue.data.bugs;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsImageData implements Parcelable
{
    String path;
    String url;
    /**
     * Read by getHighSmallSize, which needs at least one element here.
     */
    int[] size;

    /**
     * Reads path, url, then size, the same order writeToParcel writes them.
     */
    protected BugsImageData(Parcel in) {
        path = in.readString();
        url = in.readString();
        size = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(url);
        dest.writeIntArray(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsImageData> CREATOR = new Creator<BugsImageData>() {
        @Override
        public BugsImageData createFromParcel(Parcel in) {
            return new BugsImageData(in);
        }

        @Override
        public BugsImageData[] newArray(int size) {
            return new BugsImageData[size];
        }
    };

    public String getBigSize() {
        return getImageSize(IMAGE_SIZE_TYPE.BIG);
    }

    /**
     * Concatenates url, a size token and path; for example NORMAL gives url + "350" + path and BIG
     * gives url + "500" + path, while HIGHSMALL adds no token.
     */
    public String getImageSize(IMAGE_SIZE_TYPE type) {

        String imageSize = "";
        switch (type) {
            case HIGHSMALL:
                break;
            case SMALL:
                imageSize = "75";
                break;
            case NORMAL:
                imageSize = "350";
                break;
            case BIG:
                imageSize = "500";
                break;
        }

        return url + imageSize + path;
    }

    public String getHighSmallSize() {

        // Uses size[0] as the token, so a null or empty size array throws here.
        return url + size[0] + path;
    }

    public String getSmallSize() {
        return getImageSize(IMAGE_SIZE_TYPE.SMALL);
    }

    public String getNormalSize() {
        return getImageSize(IMAGE_SIZE_TYPE.NORMAL);
    }

    private enum IMAGE_SIZE_TYPE {
        HIGHSMALL,
        SMALL,
        NORMAL,
        BIG;
    }

    public String getPath() {
        return path;
    }

    public int[] getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
