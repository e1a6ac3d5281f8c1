/*
 * Describes one audio track by format, sampling rate and channel count, all kept as strings, and
 * travels inside RoseAudioItem as a nested Parcelable. Instances come only from a Parcel or from
 * copying another instance.
 */
package com.renmeren.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

public class RoseAudioTrackItem implements Parcelable {
    String format;
    String sr;                  /* sampling rate */
    String channels;            /* number of channel */

    public static final Creator<RoseAudioTrackItem> CREATOR = new Creator<RoseAudioTrackItem>() {
        @Override
        public RoseAudioTrackItem createFromParcel(Parcel in) {
            return new RoseAudioTrackItem(in);
        }

        @Override
        public RoseAudioTrackItem[] newArray(int size) {
            return new RoseAudioTrackItem[size];
        }
    };

    /**
     * Copies the three string references. item must be non-null.
     */
    public RoseAudioTrackItem(RoseAudioTrackItem item) {
        this.sr = item.sr;
        this.channels = item.channels;
        this.format = item.format;
    }

    /**
     * Reads sr, channels, then format. This is writeToParcel's order, not the order the fields are
     * declared in, so both methods must change together.
     */
    protected RoseAudioTrackItem(Parcel in) {
        sr = in.readString();
        channels = in.readString();
        format = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sr);
        dest.writeString(channels);
        dest.writeString(format);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getChannels() {
        return channels;
    }

    public String getFormat() {
        return format;
    }

    public String getSample() {
        return sr;
    }
}
