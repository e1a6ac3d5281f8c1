/*
 * Reply holding a total count as text, a tag list and a track list, on top of the inherited result
 * and message.
 */
package com.renmeren.rosequeue.data.rose;

import java.util.ArrayList;

public class RoseTubeTrackListData extends ReturnRoseNetworkStats
{

    private String totalcount;
    private ArrayList<String> tags;
    private ArrayList<RoseYoutubeTrackData> tracks;

    public RoseTubeTrackListData() {

    }

    public ArrayList<RoseYoutubeTrackData> getTracks() {
        return tracks;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getTotalCount() {
        return totalcount;
    }
}
