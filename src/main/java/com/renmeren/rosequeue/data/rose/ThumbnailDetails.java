/*
 * Holds up to four thumbnail sizes for one item and lets them cross Android process and component
 * boundaries as a Parcelable. The fields are written and read in the fixed order medium, high,
 * standard, maxres. Two lookup methods each return the first non-null size from their own
 * preference order, so callers get some image whenever at least one size is present.
 */
package com.renmeren.rosequeue.data.rose;

import android.os.Parcel;
import android.os.Parcelable;

public class ThumbnailDetails implements Parcelable {
    private Thumbnail medium;
    private Thumbnail high;
    private Thumbnail standard;
    private Thumbnail maxres;

    /**
     * Reads the fields in the same order that writeToParcel writes them; reordering one side
     * without the other would put each thumbnail in the wrong field.
     */
    protected ThumbnailDetails(Parcel in) {
        medium = in.readParcelable(Thumbnail.class.getClassLoader());
        high = in.readParcelable(Thumbnail.class.getClassLoader());
        standard = in.readParcelable(Thumbnail.class.getClassLoader());
        maxres = in.readParcelable(Thumbnail.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(medium, flags);
        dest.writeParcelable(high, flags);
        dest.writeParcelable(standard, flags);
        dest.writeParcelable(maxres, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThumbnailDetails> CREATOR = new Creator<ThumbnailDetails>() {
        @Override
        public ThumbnailDetails createFromParcel(Parcel in) {
            return new ThumbnailDetails(in);
        }

        @Override
        public ThumbnailDetails[] newArray(int size) {
            return new ThumbnailDetails[size];
        }
    };

    public Thumbnail getHigh() {
        return high;
    }

    public Thumbnail getMaxres() {
        return maxres;
    }

    public Thumbnail getMedium() {
        return medium;
    }

    public Thumbnail getStandard() {
        return standard;
    }

    /**
     * Prefers high, then standard, medium and maxres; for example, with only medium and maxres set
     * it returns medium. Returns null when all four are null.
     */
    public Thumbnail getNormalSize() {
        Thumbnail normal = high;
        if (normal == null) {
            normal = standard;
            if (normal == null) {
                normal = medium;
                if (normal == null) {
                    normal = maxres;
                }
            }
        }
        return normal;
    }

    /**
     * Prefers standard, then high, maxres and medium; with only high and medium set it returns
     * high. The result is null only when every size is null.
     */
    public Thumbnail getStandardSize() {
        Thumbnail big = standard;
        if (big == null) {
            big = high;
            if (big == null) {
                big = maxres;
                if (big == null) {
                    big = medium;
                    if (big == null) {
                        big = null;
                    }
                }
            }
        }
        return big;
    }
}
