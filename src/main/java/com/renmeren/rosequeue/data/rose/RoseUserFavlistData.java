/*
 * Container of favorite playlists with a total count stored as a string; both are set and read
 * through plain accessors that keep references without copying.
 */
package com.renmeren.rosequeue.data.rose;

import java.util.ArrayList;

public class RoseUserFavlistData
{

    private String totalcount;
    private ArrayList<RosePlaylistData> playlists;

    public RoseUserFavlistData() {

    }

    public ArrayList<RosePlaylistData> getPlaylists() {
        return playlists;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setPlaylists(ArrayList<RosePlaylistData> tracks) {
        this.playlists = tracks;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

}
