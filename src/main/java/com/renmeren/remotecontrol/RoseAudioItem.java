/*
 * Carries one audio status message as a Parcelable: sixteen int fields, six string fields, and two
 * nested RoseAudioTrackItem objects named src and out. Values normally arrive through the Parcel
 * constructor or the copy constructor. The few setters cover only the position, state, type, seek
 * counter, serial and the out track. The Parcel constructor reads in exactly the order
 * writeToParcel writes, so any field change must touch both methods in the same position.
 */
package com.renmeren.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

public class RoseAudioItem implements Parcelable {
    /**
     * These nested track descriptions are written and read as Parcelables after all the ints and
     * strings. They start null in a no-arg instance.
     */
    RoseAudioTrackItem src;
    RoseAudioTrackItem out;
    /**
     * Without a parcel or copy source, every int here is 0. For example, getBitrate on a new
     * RoseAudioItem() returns 0.
     */
    private int rose_msg_type;
    private int nSeq;
    private int ui_state;
    private int audio_type;
    private int buf;
    private int bitrate;
    private int duration;
    private int nSerial;
    private int nCntSeek;
    private int status;
    private int err_code;
    private int output_flags;
    private int l_meter;
    private int r_meter;
    private int l_peak;
    private int r_peak;
    /**
     * Unlike CurrentStateItem, the strings have no initializer and start null.
     */
    private String pos;
    private String type;
    private String acodec;
    private String state;
    private String org_sr;
    private String stream_title;

    /**
     * Android rebuilds instances through this creator. newArray returns an array whose slots are
     * all null.
     */
    public static final Creator<RoseAudioItem> CREATOR = new Creator<RoseAudioItem>() {
        @Override
        public RoseAudioItem createFromParcel(Parcel in) {
            return new RoseAudioItem(in);
        }

        @Override
        public RoseAudioItem[] newArray(int size) {
            return new RoseAudioItem[size];
        }
    };

    /**
     * Leaves every int at 0 and every string and track at null.
     */
    public RoseAudioItem() {}
    /**
     * All fields are copied by assignment. src and out are shared with item rather than
     * duplicated, so a change to item's track objects is also visible through this copy. item must
     * be non-null.
     */
    public RoseAudioItem(RoseAudioItem item) {
        this.rose_msg_type = item.rose_msg_type;
        this.nSeq = item.nSeq;
        this.ui_state = item.ui_state;
        this.audio_type = item.audio_type;
        this.buf = item.buf;
        this.bitrate = item.bitrate;
        this.duration = item.duration;
        this.nSerial = item.nSerial;
        this.nCntSeek = item.nCntSeek;
        this.status = item.status;
        this.err_code = item.err_code;
        this.output_flags = item.output_flags;
        this.l_meter = item.l_meter;
        this.r_meter = item.r_meter;
        this.l_peak = item.l_peak;
        this.r_peak = item.r_peak;
        this.pos = item.pos;
        this.type = item.type;
        this.acodec = item.acodec;
        this.state = item.state;
        this.org_sr = item.org_sr;
        this.stream_title = item.stream_title;
        this.src = item.src;
        this.out = item.out;
    }

    /**
     * Reads sixteen ints, then six strings, then the two tracks, mirroring writeToParcel field for
     * field.
     */
    protected RoseAudioItem(Parcel in) {
        rose_msg_type = in.readInt();
        nSeq = in.readInt();
        ui_state = in.readInt();
        audio_type = in.readInt();
        buf = in.readInt();
        bitrate = in.readInt();
        duration = in.readInt();
        nSerial = in.readInt();
        nCntSeek = in.readInt();
        status = in.readInt();
        err_code = in.readInt();
        output_flags = in.readInt();
        l_meter = in.readInt();
        r_meter = in.readInt();
        l_peak = in.readInt();
        r_peak = in.readInt();
        pos = in.readString();
        type = in.readString();
        acodec = in.readString();
        state = in.readString();
        org_sr = in.readString();
        stream_title = in.readString();
        // Passing RoseAudioTrackItem's class loader lets Android locate that class when it
        // resolves the class name stored in the parcel. A track written as null reads back as
        // null.
        src = in.readParcelable(RoseAudioTrackItem.class.getClassLoader());
        out = in.readParcelable(RoseAudioTrackItem.class.getClassLoader());
    }

    /**
     * The order must stay aligned with the Parcel constructor. For example, moving bitrate ahead
     * of buf here would swap their values on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rose_msg_type);
        dest.writeInt(nSeq);
        dest.writeInt(ui_state);
        dest.writeInt(audio_type);
        dest.writeInt(buf);
        dest.writeInt(bitrate);
        dest.writeInt(duration);
        dest.writeInt(nSerial);
        dest.writeInt(nCntSeek);
        dest.writeInt(status);
        dest.writeInt(err_code);
        dest.writeInt(output_flags);
        dest.writeInt(l_meter);
        dest.writeInt(r_meter);
        dest.writeInt(l_peak);
        dest.writeInt(r_peak);
        dest.writeString(pos);
        dest.writeString(type);
        dest.writeString(acodec);
        dest.writeString(state);
        dest.writeString(org_sr);
        dest.writeString(stream_title);
        dest.writeParcelable(src, flags);
        dest.writeParcelable(out, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAcodec() {
        return acodec;
    }

    /**
     * getAudioType and getAudio_type both return the same audio_type field, so callers may use
     * either.
     */
    public int getAudioType() {
        return audio_type;
    }

    public int getAudio_type() {
        return audio_type;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getBuf() {
        return buf;
    }

    public int getDuration() {
        return duration;
    }

    public int getErr_code() {
        return err_code;
    }

    public int getL_meter() {
        return l_meter;
    }

    public int getL_peak() {
        return l_peak;
    }

    public String getOrg_sr() {
        return org_sr;
    }

    public RoseAudioTrackItem getOut() {
        return out;
    }

    public int getOutput_flags() {
        return output_flags;
    }

    public String getPos() {
        return pos;
    }

    public int getR_meter() {
        return r_meter;
    }

    public int getR_peak() {
        return r_peak;
    }

    public int getRose_msg_type() {
        return rose_msg_type;
    }

    public RoseAudioTrackItem getSrc() {
        return src;
    }

    public String getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getStream_title() {
        return stream_title;
    }

    public String getType() {
        return type;
    }

    /**
     * This getter and getUi_state both return ui_state.
     */
    public int getUiState() {
        return ui_state;
    }
    public int getUi_state() {
        return ui_state;
    }

    public int getnCntSeek() {
        return nCntSeek;
    }

    public int getnSeq() {
        return nSeq;
    }

    public int getnSerial() {
        return nSerial;
    }

    /**
     * Replaces the out track reference without copying it, so later changes to the passed object
     * show through getOut.
     */
    public void setOut(RoseAudioTrackItem out) {
        this.out = out;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setnCntSeek(int nCntSeek) {
        this.nCntSeek = nCntSeek;
    }

    public void setnSerial(int nSerial) {
        this.nSerial = nSerial;
    }
}
