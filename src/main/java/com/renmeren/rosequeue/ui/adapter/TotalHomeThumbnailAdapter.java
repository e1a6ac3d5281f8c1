package com.renmeren.rosequeue.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.rosequeue.PlayQueueControl;
import com.renmeren.rosequeue.R;
import com.renmeren.rosequeue.data.TotalHomeSubMenu;
import com.renmeren.rosequeue.data.TotalHomeSubMenu.MENU_TYPE;
import com.renmeren.rosequeue.network.rosemember.RoseHistoryItem;
import com.renmeren.rosequeue.network.rosemember.RoseMemberAlbumItem;
import com.renmeren.rosequeue.network.rosemember.RoseMemberArtistItem;
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem;
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentItem;
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem;
import com.renmeren.rosequeue.ui.activity.BaseListActivity;
import com.renmeren.rosequeue.ui.activity.BasePlayActivity;
import com.renmeren.rosequeue.ui.activity.TotalAlbumInfoActivity;
import com.renmeren.rosequeue.ui.activity.TotalHistoryInfoActivity;
import com.renmeren.rosequeue.ui.activity.TotalHomeTypeActivity;
import com.renmeren.rosequeue.utils.Util;

import java.util.ArrayList;

/**
 * Shows one total home section (a TotalHomeSubMenu) as thumbnails: tracks, albums, artists,
 * playlists, users or history months, by the section's type. A tap plays the track or opens the
 * album, playlist, user or history screen.
 */
public class TotalHomeThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TRACK_VIEW = 1;
    private static final int ALBUM_VIEW = 2;
    private static final int ARTIST_VIEW = 3;
    private static final int PLAYLIST_VIEW = 4;
    private static final int USER_VIEW = 5;
    private static final int HISTORY_VIEW = 6;
    private static final int EMPTY_VIEW = 0;

    private final Context mContext;
    private final RecyclerView mRv;
    private TotalHomeSubMenu mData;
    private boolean mIsAlbumMode = false;
    private boolean mIsUserMode = false;
    private RoseMemberPlayListItem mPlaylistItem;
    /** The view-all screens show larger rows. */
    public boolean viewAll = false;

    public TotalHomeThumbnailAdapter(Context pContext, RecyclerView pRv, ProgressBar pPbLoading) {
        mContext = pContext;
        mRv = pRv;
    }

    public TotalHomeSubMenu getData() {
        return mData;
    }

    /** Does not notify; callers refresh the list when their page is merged. */
    public void setData(TotalHomeSubMenu pData) {
        mData = pData;
    }

    /** Album tracks share the album's cover, so their rows show no thumbnail. */
    public void setAlbumMode(boolean pIsAlbumMode) {
        mIsAlbumMode = pIsAlbumMode;
    }

    /** The owner of a playlist may also delete its tracks from the track options. */
    public void setMIsUserMode(boolean pIsUserMode) {
        mIsUserMode = pIsUserMode;
    }

    public void setMPlaylistItem(RoseMemberPlayListItem pPlaylistItem) {
        mPlaylistItem = pPlaylistItem;
    }

    private MENU_TYPE getMenuType() {
        return mData == null ? MENU_TYPE.NONE : mData.getType();
    }

    private int getViewKind() {
        switch (getMenuType()) {
            case TRACK:
            case VERTICAL_TRACK:
            case RECENT_TRACK:
            case HISTORY_TRACK:
            case HISTORY_ROSETUBE:
            case MUSIC:
                return TRACK_VIEW;
            case ALBUM:
            case RECENT_ALBUM:
            case HISTORY_ALBUM:
                return ALBUM_VIEW;
            case ARTIST:
            case RECENT_ARTIST:
            case HISTORY_ARTIST:
                return ARTIST_VIEW;
            case PLAYLIST:
            case MY_PLAYLIST:
            case PUBLIC_USER_PLAYLIST:
            case ROSE_SUGGESTION:
            case RECENT_PLAYLIST:
            case HISTORY_PLAYLIST:
                return PLAYLIST_VIEW;
            case USER:
                return USER_VIEW;
            case YOUR_HISTORY:
                return HISTORY_VIEW;
            default:
                return EMPTY_VIEW;
        }
    }

    /** Tracks of a section are kept in the first playlist of _URLS. */
    private ArrayList<RoseMemberTrackItem> getTracks() {
        ArrayList<RoseMemberPlayListItem> urls = mData.get_URLS();
        if (urls == null || urls.isEmpty() || urls.get(0).getTracks() == null) return new ArrayList<>();
        return urls.get(0).getTracks();
    }

    /** Recent and history sections hold albums and playlists inside recent items. */
    private boolean isRecentList() {
        MENU_TYPE type = getMenuType();
        return type == MENU_TYPE.RECENT_ALBUM || type == MENU_TYPE.HISTORY_ALBUM
                || type == MENU_TYPE.RECENT_PLAYLIST || type == MENU_TYPE.HISTORY_PLAYLIST;
    }

    private Object getItem(int position) {
        switch (getViewKind()) {
            case TRACK_VIEW:
                return getTracks().get(position);
            case ALBUM_VIEW:
                return isRecentList() ? mData.getRecentAlbum().get(position).getAlbum() : mData.getAlbums().get(position);
            case ARTIST_VIEW:
                return mData.getArtists().get(position);
            case PLAYLIST_VIEW:
                return isRecentList() ? mData.getRecentPlaylist().get(position).getPlaylist() : mData.get_URLS().get(position);
            case USER_VIEW:
                return mData.getSubmenu().get(position);
            default:
                return mData.getHistoryArr().get(position);
        }
    }

    private static int sizeOf(ArrayList<?> pList) {
        return pList == null ? 0 : pList.size();
    }

    @Override
    public int getItemCount() {
        if (mData == null) return 0;
        switch (getViewKind()) {
            case TRACK_VIEW:
                return getTracks().size();
            case ALBUM_VIEW:
                return sizeOf(isRecentList() ? mData.getRecentAlbum() : mData.getAlbums());
            case ARTIST_VIEW:
                return sizeOf(mData.getArtists());
            case PLAYLIST_VIEW:
                return sizeOf(isRecentList() ? mData.getRecentPlaylist() : mData.get_URLS());
            case USER_VIEW:
                return sizeOf(mData.getSubmenu());
            case HISTORY_VIEW:
                return sizeOf(mData.getHistoryArr());
            default:
                return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getViewKind();
    }

    /** Tracks take the vertical row when the list scrolls vertically. */
    private boolean isVerticalList() {
        return mRv != null && mRv.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) mRv.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TRACK_VIEW:
                layout = isVerticalList() ? R.layout.row_cus_total_home_tracks_vertical_item : R.layout.row_cus_total_home_tracks_item;
                break;
            case ARTIST_VIEW:
                layout = viewAll ? R.layout.row_cus_total_view_all_artist_item : R.layout.row_cus_total_artist_item;
                break;
            case PLAYLIST_VIEW:
                layout = viewAll ? R.layout.row_cus_total_view_all_playlist_item : R.layout.row_cus_total_playlist_item;
                break;
            case USER_VIEW:
                layout = R.layout.row_cus_rosetube_user;
                break;
            default:
                layout = viewAll ? R.layout.row_cus_total_view_all_album_item : R.layout.row_cus_total_album_item;
                break;
        }
        View v = LayoutInflater.from(mContext).inflate(layout, parent, false);
        // Playlist rows share their ids with TotalHomeModeListAdapter's.
        if (viewType == PLAYLIST_VIEW) return new ThumbViewHolder(v, R.id.tv_playlist_title, R.id.tv_song_cnt);
        if (viewType == USER_VIEW) return new ThumbViewHolder(v, R.id.tv_title, R.id.tv_playlist_cnt);
        return new ThumbViewHolder(v, R.id.tv_title, R.id.tv_artist);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbViewHolder vh = (ThumbViewHolder) holder;
        Object item = getItem(position);
        if (item instanceof RoseMemberTrackItem) {
            RoseMemberTrackItem track = (RoseMemberTrackItem) item;
            vh.setText(track.getTitle(), track.getArtists() == null ? null : String.join(", ", track.getArtists()));
            if (mIsAlbumMode) {
                vh.ivThumb.setVisibility(View.GONE);
            } else {
                vh.loadImage(track.getThumbnailUrl(), false);
            }
        } else if (item instanceof RoseMemberAlbumItem) {
            RoseMemberAlbumItem album = (RoseMemberAlbumItem) item;
            vh.setText(album.getTitle(), album.getArtist());
            vh.loadImage(album.getThumbnail(), false);
        } else if (item instanceof RoseMemberArtistItem) {
            RoseMemberArtistItem artist = (RoseMemberArtistItem) item;
            vh.setText(artist.getName(), null);
            vh.loadImage(artist.getThumbnail() == null || artist.getThumbnail().isEmpty() ? null : artist.getThumbnail().get(0), true);
        } else if (item instanceof RoseMemberPlayListItem) {
            RoseMemberPlayListItem playlist = (RoseMemberPlayListItem) item;
            vh.setText(playlist.getTitle(), String.format(mContext.getString(R.string.total_cnt), String.valueOf(playlist.getTrackCount())));
            vh.loadImage(playlist.getThumbnail(), false);
        } else if (item instanceof TotalHomeSubMenu) {
            TotalHomeSubMenu user = (TotalHomeSubMenu) item;
            vh.setText(user.getMembers() == null ? null : user.getMembers().getName(),
                    String.format(mContext.getString(R.string.total_playlist_cnt), user.getTotalcount()));
            vh.loadImage(user.getMembers() == null ? null : user.getMembers().getProfileImage(), true);
        } else if (item instanceof RoseHistoryItem) {
            vh.setText(((RoseHistoryItem) item).getTitle(), null);
            vh.loadImage(null, false);
        }
    }

    /** A tap plays the track the way the player's play_info_mode setting adds one. */
    private void playTrack(int pPosition) {
        PlayQueueControl control = null;
        if (mContext instanceof BaseListActivity) {
            control = ((BaseListActivity) mContext).getPlayControl();
        } else if (mContext instanceof BasePlayActivity) {
            control = ((BasePlayActivity) mContext).getPlayControl();
        }
        if (control == null) return;
        ArrayList<RoseMemberTrackItem> tracks = getTracks();
        ArrayList<RoseMemberTrackItem> list = new ArrayList<>();
        int realType = Util.getPlayTypeProperty();
        if (realType > 16) {
            list.addAll(tracks.subList(pPosition, tracks.size()));
        } else {
            list.add(tracks.get(pPosition));
        }
        control.setQueue(list, 0, Util.getRealType(realType), 0);
    }

    /** The track options screen, with the whole list so that it can queue from this track on. */
    private void showTrackOption(int pPosition) {
        String tracks = Util.setDataFile(getTracks());
        if (tracks == null) return;
        Intent intent = new Intent().setClassName(mContext, "com.renmeren.rosequeue.ui.activity.OptionActivity");
        intent.putExtra("mode_type", getMenuType());
        intent.putExtra("menu_track_arr", tracks);
        intent.putExtra("position", pPosition);
        intent.putExtra("menu_user_mode", mIsUserMode);
        if (mPlaylistItem != null) intent.putExtra("playlist_data", Util.setDataFile(mPlaylistItem));
        mContext.startActivity(intent);
    }

    private void onItemClick(int pPosition) {
        Object item = getItem(pPosition);
        Intent intent = null;
        if (item instanceof RoseMemberTrackItem) {
            playTrack(pPosition);
        } else if (item instanceof RoseMemberAlbumItem) {
            String path = Util.setDataFile(item);
            if (path != null) {
                intent = new Intent(mContext, TotalAlbumInfoActivity.class);
                intent.putExtra(TotalAlbumInfoActivity.ALBUM, path);
            }
        } else if (item instanceof RoseMemberPlayListItem) {
            String path = Util.setDataFile(item);
            if (path != null) {
                intent = new Intent().setClassName(mContext, "com.renmeren.rosequeue.ui.activity.TotalPlaylistInfoActivity");
                intent.putExtra("playlist", path);
            }
        } else if (item instanceof TotalHomeSubMenu) {
            intent = new Intent(mContext, TotalHomeTypeActivity.class);
            intent.putExtra(TotalHomeTypeActivity.TYPE, TotalHomeTypeActivity.USER_INFO);
            intent.putExtra(TotalHomeTypeActivity.TITLE, mContext.getString(R.string.rose_user_info));
            intent.putExtra(TotalHomeTypeActivity.MEMBER, ((TotalHomeSubMenu) item).getMembers());
        } else if (item instanceof RoseHistoryItem) {
            intent = new Intent(mContext, TotalHistoryInfoActivity.class);
            intent.putExtra(TotalHistoryInfoActivity.DATA, (RoseHistoryItem) item);
        }
        if (intent != null) mContext.startActivity(intent);
    }

    private class ThumbViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumb;
        final TextView tvTitle;
        final TextView tvSub;

        ThumbViewHolder(View itemView, int pTitleId, int pSubId) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
            tvTitle = itemView.findViewById(pTitleId);
            tvSub = itemView.findViewById(pSubId);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A row tapped while the list is being rebuilt has no position.
                if (position >= 0 && position < getItemCount()) onItemClick(position);
            });
            View more = itemView.findViewById(R.id.iv_more);
            if (more != null) {
                more.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) showTrackOption(position);
                });
            }
        }

        void setText(String pTitle, String pSub) {
            tvTitle.setText(pTitle);
            if (tvSub != null) tvSub.setText(pSub);
        }

        void loadImage(String pUrl, boolean isCircle) {
            ivThumb.setVisibility(View.VISIBLE);
            RequestOptions options = isCircle ? new RequestOptions().circleCrop() : new RequestOptions();
            int def = isCircle ? R.drawable.tidal_artist_def : R.drawable.music_ic_def_45;
            Glide.with(mContext).load(pUrl).apply(options).placeholder(def).error(def).into(ivThumb);
        }
    }
}
