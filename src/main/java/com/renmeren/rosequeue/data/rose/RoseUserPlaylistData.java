/*
 * Aggregates a user's playlist view: device mac address and local ip, a single playlist, a list of
 * playlists, members, counts as strings and a favorite list. Members and playlist_count have
 * getters but no setters here.
 */
package com.renmeren.rosequeue.data.rose;

import java.util.ArrayList;

public class RoseUserPlaylistData
{
    public String mac_address;
    public String local_ip;
    public MusicPlaylistDto playlist;
    ArrayList<RosePlaylistData> playlists;
    ArrayList<RoseUserMember> members;
    String playlist_count;
    String totalcount;
    /**
     * The favorite list is the only private field and is held by reference.
     */
    private RoseUserFavlistData favoriteList;

    public RoseUserPlaylistData() {

    }

    public ArrayList<RosePlaylistData> getPlaylists() {
        return playlists;
    }

    public ArrayList<RoseUserMember> getMembers() {
        return members;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public String getPlaylistCount() {
        return playlist_count;
    }

    public void setPlaylists(ArrayList<RosePlaylistData> tracks) {
        this.playlists = tracks;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public RoseUserFavlistData getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(RoseUserFavlistData favoriteList) {
        this.favoriteList = favoriteList;
    }

}
