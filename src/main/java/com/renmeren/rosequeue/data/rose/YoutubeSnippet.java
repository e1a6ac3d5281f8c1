package com.renmeren.rosequeue.data.rose;

/**
 * The snippet of a video: title, channel, description and thumbnails; any of them may be null.
 */
public class YoutubeSnippet {
    private String title;
    private String channelId;
    private String channelTitle;
    private String description;
    private ThumbnailDetails thumbnails;

    public String getTitle() {
        return title;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getDescription() {
        return description;
    }

    public ThumbnailDetails getThumbnails() {
        return thumbnails;
    }
}
