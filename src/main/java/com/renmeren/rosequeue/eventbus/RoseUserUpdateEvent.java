/*
 * Event object that carries a user, playlist, queue or playback change to whatever code receives
 * it. TYPE names the area that changed, STATE names what happened, and an optional playlist item
 * goes with the change. The state is final and every field is set only by a constructor, so an
 * event does not change after it is built.
 */
package com.renmeren.rosequeue.eventbus;

import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem;

public class RoseUserUpdateEvent {
    private String mMsg;
    private final STATE mState;
    private TYPE mType;
    private RoseMemberPlayListItem mItem;

    /**
     * Leaves the item null, so getItem returns null for events built this way.
     */
    public RoseUserUpdateEvent(TYPE pType, STATE pState) {
        mType = pType;
        mState = pState;
    }

    /**
     * Use this form when receivers need the affected playlist item, such as for a playlist add or
     * delete.
     */
    public RoseUserUpdateEvent(TYPE pType, STATE pState, RoseMemberPlayListItem pItem) {
        mType = pType;
        mState = pState;
        mItem = pItem;
    }

    public RoseMemberPlayListItem getItem() {
        return mItem;
    }

    public String getMsg() {
        return mMsg;
    }

    public STATE getState() {
        return mState;
    }

    public TYPE getType() {
        return mType;
    }
    /**
     * Area of the app the event concerns; receivers can filter on this before looking at the
     * state.
     */
    public enum TYPE {
        REFRESH,
        MUSIC,
        YOUTUBE,
        USER,
        QUEUE,
    }

    /**
     * What happened. Nothing ties a state to a particular TYPE, so senders and receivers must
     * agree on which pairs they use.
     */
    public enum STATE {
        LOG_IN,
        LOG_OUT,
        USER_DELETE,
        SUBSCRIBE,
        CURRENT_PLAYLIST_REFRESH,
        PLAYLIST_DELETE,
        UPDATE,
        PLAYLIST_LIST_REFRESH,
        REFRESH,
        MUSIC_FOLDER_TAB_REFRESH,
        PLAYLIST_IN_ADD_FINISH,
        FRIEND_LIST_UPDATE,
        FRIEND_SEND_UPDATE,
        FRIEND_RECEIVED_UPDATE,
        QUEUE_RECENT_TRACK_ADD,
        QUEUE_PLAY,
        QUEUE_SIZE,
        RECOMMAND_DATA_CHANGE,
        SHAZAM_SEARCH_FINISH,
        PLAY_STATE_CHANGE
    }
}
