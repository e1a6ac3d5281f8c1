/*
 * Read-only view of a stream reply on top of the inherited code and status; the fields have
 * package access and getters only, with no setters.
 */
package com.renmeren.rosequeue.data;

public class TrackStreamResponse extends NetworkStats{
    String url;
    int trackId;
    String codec;
    String encryptionKey;
    String soundQuality;
    /**
     * Defaults to 0 when never assigned.
     */
    float playTimeLeftInMinutes;

    public String getCodec() {
        return codec;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public float getPlayTimeLeftInMinutes() {
        return playTimeLeftInMinutes;
    }

    public String getSoundQuality() {
        return soundQuality;
    }

    public int getTrackId() {
        return trackId;
    }

    public String getUrl() {
        return url;
    }
}
