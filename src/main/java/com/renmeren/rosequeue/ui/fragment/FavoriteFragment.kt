/*
 * Shows a logged-in user's favorite tracks, albums, artists and playlists as four tab modes,
 * loading each list page by page from the member service. A mode switch (onModeResponse) or a
 * scroll request (onRequestMore) goes through getDataCall, which picks one of four fetchers by the
 * mode's type. Each fetcher maps the stored sort filter to a request value and clears the adapter
 * on refresh. It then cancels any request still running and merges the new page into one
 * TotalHomeSubMenu held by the adapter. The fetchers share the base-class state mPageNo, mIsLast,
 * getDataObservable and the adapter's data. The top menu's play button queues the loaded tracks
 * through setAllPlay.
 */
package com.renmeren.rosequeue.ui.fragment

import android.view.View

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.SharedPrefManager
import com.renmeren.rosequeue.data.ModeItem
import com.renmeren.rosequeue.data.QueueModeItem
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI.RoseClientRx
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.ui.activity.BaseListActivity
import com.renmeren.rosequeue.ui.view.CusTotalFilterView
import com.renmeren.rosequeue.ui.view.TopMenuView
import com.renmeren.rosequeue.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FavoriteFragment : TabMenuBaseFragment() {

    /**
     * The four modes are added in this order, and each type here is what getDataCall switches on
     * to choose a fetcher.
     */
    override fun initMenu() {
        mModeArr!!.add(ModeItem("Tracks", QueueModeItem.TYPE.FAVORITE_TRACKS))
        mModeArr!!.add(ModeItem("Albums", QueueModeItem.TYPE.FAVORITE_ALBUMS))
        mModeArr!!.add(ModeItem("Artists", QueueModeItem.TYPE.FAVORITE_ARTIST))
        mModeArr!!.add(ModeItem("PlayLists", QueueModeItem.TYPE.FAVORITE_PLAYLISTS))
    }

    override fun init() {
        // The base setup runs first; the title, icon and top menu lookups below follow it.
        super.init()

        mTvTitle.text = getString(R.string.favorite)
        mIvIcon.setBackgroundResource(R.drawable.home_fav_ico_gold)

        // TOP MENU
        mTopMenuView = mView.findViewById(R.id.cus_top_menu)
        // Wires the top menu's play button to playListener, which forwards the chosen shuffle mode
        // to setAllPlay.
        mTopMenuView!!.setPlayListener(playListener)
    }

    var playListener = TopMenuView.onPlayListener { pShuffleMode -> setAllPlay(pShuffleMode) }


    //=============================================================================================
    // OVERRIDE
    //=============================================================================================

    override fun onModeResponse(item: ModeItem?, position: Int) {
        super.onModeResponse(item, position)

        // When the user is not logged in, a mode change requests nothing and leaves the filter and
        // list as they are.
        if (RoseWareSharedProvider.isLoginState(mContext)) {

            initValue()

            mCusFilterView?.visibility = View.VISIBLE
            // The all-play button is hidden on every mode change; getDataCall shows it again only
            // for the tracks mode.
            mTopMenuView!!.setAllPlayVisible(View.GONE)

            // Passing true makes the chosen fetcher clear the adapter before it sends the request,
            // so the new mode starts from an empty list.
            getDataCall(item, true)
        }

    }

    override fun onRequestMore(item: ModeItem?) {
        // Passing false keeps the loaded items, so the fetcher appends the page at the current
        // mPageNo to them.
        getDataCall(item, false)
    }


    //=============================================================================================
    // DATA CALL
    //=============================================================================================

    private fun getDataCall(item: ModeItem?, isRefresh : Boolean) {

        // The filter type is set to FAVORITE before each fetch, and the fetchers read their sort
        // value under this same type.
        mCusFilterView?.setType(CusTotalFilterView.TYPE.FAVORITE)

        // A null item or any other mode type matches the empty branch, so no request is made.
        when (item?.type) {
            QueueModeItem.TYPE.FAVORITE_TRACKS -> {
                mCusFilterView?.setVisibleThumbUp(false)
                getFavoriteTracks(isRefresh)
                // The button is shown as soon as the request starts. setAllPlay returns early
                // while the adapter holds no track data.
                mTopMenuView!!.setAllPlayVisible(View.VISIBLE)
            }
            QueueModeItem.TYPE.FAVORITE_ALBUMS -> {
                mCusFilterView?.setVisibleThumbUp(false)
                getFavoriteAlbums(isRefresh)
            }
            QueueModeItem.TYPE.FAVORITE_ARTIST -> {
                mCusFilterView?.setVisibleThumbUp(false)
                getFavoriteArtists(isRefresh)
            }
            QueueModeItem.TYPE.FAVORITE_PLAYLISTS -> {
                // The thumb-up filter option is offered only for favorite playlists.
                mCusFilterView?.setVisibleThumbUp(true)
                getFavoritePlaylists(isRefresh)
            }

            else -> {}
        }

    }

    //My Favorite Songs
    private fun getFavoriteTracks(isRefresh : Boolean) {

        // This check comes before the refresh clearing, so while mIsLast is true a call returns
        // here without touching the list, even when isRefresh is true.
        if (mIsLast) return

        val service = RoseMemberServiceGenerator.createService<RoseClientRx>(RoseClientRx::class.java)
        val headerMap = Util.getRoseMemberHeaderMap(mContext)

        var mediaFilter = SharedPrefManager.getTotalHomeMediaFilter(mContext)
        val requestSort = Util.getTotalHomeSortFilter(mContext, CusTotalFilterView.TYPE.FAVORITE)
        // The shared sort values are translated to track categories. For example,
        // "PLAYLIST_RECENT" becomes "TRACK_RECENT", the title sorts pass through unchanged, and
        // any other value falls back to "TRACK_RECENT".
        val category = when (requestSort) {
            "PLAYLIST_PLAY_FREQUENCY" -> "TRACK_PLAY_FREQUENCY"
            "PLAYLIST_PREFERENCE" -> "TRACK_PREFERENCE"
            "PLAYLIST_RECENT" -> "TRACK_RECENT"
            "TITLE_ASC" -> "TITLE_ASC"
            "TITLE_DESC" -> "TITLE_DESC"
            else -> "TRACK_RECENT"
        }
        if (isRefresh) {
            // The list is cleared before the request so that the page that arrives is not appended
            // to the previous mode's items.
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }
        setRequestListView()

        // The earlier subscription is disposed first, so a late response from a previous mode or
        // page cannot write into the adapter.
        getDataObservable?.dispose()
        getDataObservable = service!!.requestGetMyFavoriteTrack(headerMap!!,category,mediaFilter,mPageNo)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { response ->
                    setCompleteListView()
                    // Only an HTTP 200 counts as data; any other code shows the empty view.
                    if (response.isSuccessful && response.code() == 200) {
                        // An empty page shows the empty view and leaves mIsLast and mPageNo
                        // unchanged.
                        if (response.body()!!.tracks!!.isNotEmpty()) {
                            response.body()?.let {
                                mIsLast = it.last

                                // Tracks pass 1 here, and the other three lists pass 0.
                                setLayoutManager(1, isRefresh)

                                val item = TotalHomeSubMenu("MyFavoriteTrack","")
                                item.totalcount = it.totalCount.toString()

                                // All tracks are kept in one RoseMemberPlayListItem at index 0 of
                                // _URLS. On a later page the existing tracks list object is reused
                                // and the new tracks are added to it, so 20 loaded plus 20 new
                                // gives 40 in the same list.
                                var rvMain = RoseMemberPlayListItem()
                                if (mAdapter.getData() != null) {
                                    if (mAdapter.getData()!!.get_URLS() != null) {
                                        rvMain.tracks = mAdapter.getData()?.get_URLS()?.get(0)?.tracks
                                        if (rvMain.tracks != null)
                                            rvMain.tracks?.addAll(it.tracks!!)
                                    } else
                                        rvMain.tracks = it.tracks
                                } else
                                    rvMain.tracks = it.tracks

                                // A new wrapper list is built on every page, with the single
                                // accumulated item at index 0, which is where setAllPlay reads it.
                                item.set_URLS(arrayListOf())
                                item.get_URLS()?.add(rvMain)
                                mAdapter.setData(item)

                                mAdapter.notifyDataSetChanged()
                                // The page number advances only after a non-empty page has been
                                // applied, so a failed or empty response requests the same page
                                // again next time.
                                mPageNo += 1
                            }
                        } else
                            setEmptyView()
                    } else
                        setEmptyView()
                },
                Consumer { throwable -> onError(throwable) })

    }

    //My Favorite Albums
    private fun getFavoriteAlbums(isRefresh : Boolean) {

        if (mIsLast) return

        val service = RoseMemberServiceGenerator.createService<RoseClientRx>(RoseClientRx::class.java)
        val headerMap = Util.getRoseMemberHeaderMap(mContext)

        var mediaFilter = SharedPrefManager.getTotalHomeMediaFilter(mContext)
        val requestSort = Util.getTotalHomeSortFilter(mContext, CusTotalFilterView.TYPE.FAVORITE)
        // Same translation as for tracks, but to album categories, with "ALBUM_RECENT" as the
        // fallback.
        val category = when (requestSort) {
            "PLAYLIST_PLAY_FREQUENCY" -> "ALBUM_PLAY_FREQUENCY"
            "PLAYLIST_PREFERENCE" -> "ALBUM_PREFERENCE"
            "PLAYLIST_RECENT" -> "ALBUM_RECENT"
            "TITLE_ASC" -> "TITLE_ASC"
            "TITLE_DESC" -> "TITLE_DESC"
            else -> "ALBUM_RECENT"
        }

        if (isRefresh) {
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }
        setRequestListView()

        getDataObservable?.dispose()
        getDataObservable = service!!.requestGetMyFavoriteAlbum(headerMap!!,category,mediaFilter, mPageNo)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { response ->
                    setCompleteListView()
                    if (response.isSuccessful && response.code() == 200) {
                        if (response.body()!!.albums!!.isNotEmpty()) {
                            response.body()?.let {
                                mIsLast = it.last

                                // Albums use the same layout value as artists and playlists.
                                setLayoutManager(0, isRefresh)

                                val item = TotalHomeSubMenu("MyFavoriteAlbum")
                                item.totalcount = it.totalCount.toString()

                                // The previous album list is carried into the new item, or a fresh
                                // list is made on the first page. The incoming page is then added
                                // to it, so 30 loaded plus 15 new gives 45.
                                if (mAdapter.getData() != null) {
                                    item.albums = if (mAdapter.getData()!!.albums != null) {
                                        mAdapter.getData()?.albums
                                    } else
                                        arrayListOf()
                                } else
                                    item.albums = arrayListOf()

                                item.albums?.addAll(it.albums!!)
                                mAdapter.setData(item)

                                mAdapter.notifyDataSetChanged()
                                mPageNo += 1
                            }
                        } else
                            setEmptyView()
                    } else
                        setEmptyView()
                },
                Consumer { throwable -> onError(throwable) })

    }

    //My Favorite Artists
    private fun getFavoriteArtists(isRefresh : Boolean) {

        if (mIsLast) return

        val service = RoseMemberServiceGenerator.createService<RoseClientRx>(RoseClientRx::class.java)
        var headerMap = Util.getRoseMemberHeaderMap(mContext)

        val mediaFilter = SharedPrefManager.getTotalHomeMediaFilter(mContext)
        val requestSort = Util.getTotalHomeSortFilter(mContext, CusTotalFilterView.TYPE.FAVORITE)
        // Unlike tracks and albums, the title sorts map to "ARTIST_NAME_ASC" and
        // "ARTIST_NAME_DESC" here.
        val category = when (requestSort) {
            "PLAYLIST_PLAY_FREQUENCY" -> "ARTIST_PLAY_FREQUENCY"
            "PLAYLIST_PREFERENCE" -> "ARTIST_PREFERENCE"
            "PLAYLIST_RECENT" -> "ARTIST_RECENT"
            "TITLE_ASC" -> "ARTIST_NAME_ASC"
            "TITLE_DESC" -> "ARTIST_NAME_DESC"
            else -> "ARTIST_RECENT"
        }
        if (isRefresh) {
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }
        setRequestListView()

        getDataObservable?.dispose()
        getDataObservable = service!!.requestGetMyFavoriteArtist(headerMap!!, category,mediaFilter,mPageNo)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { response ->
                    setCompleteListView()
                    if (response.isSuccessful && response.code() == 200) {
                        // The response carries artists in artistDtos, and they are merged into the
                        // item's artists list.
                        if (response.body()?.artistDtos!!.isNotEmpty()) {
                            response.body()?.let {
                                mIsLast = it.last

                                setLayoutManager(0, isRefresh)

                                val item = TotalHomeSubMenu("MyFavoriteArtist")
                                item.totalcount = it.totalCount.toString()

                                if (mAdapter.getData() != null) {
                                    item.artists = if (mAdapter.getData()!!.artists != null) {
                                        mAdapter.getData()?.artists
                                    } else
                                        arrayListOf()
                                } else
                                    item.artists = arrayListOf()

                                item.artists?.addAll(it.artistDtos!!)
                                mAdapter.setData(item)

                                mAdapter.notifyDataSetChanged()
                                mPageNo += 1
                            }
                        } else
                            setEmptyView()
                    } else
                        setEmptyView()
                },
                Consumer { throwable -> onError(throwable) })

    }

    //My Favorite Playlists
    private fun getFavoritePlaylists(isRefresh : Boolean) {

        if (mIsLast) return

        val service = RoseMemberServiceGenerator.createService<RoseClientRx>(RoseClientRx::class.java)
        var headerMap = Util.getRoseMemberHeaderMap(mContext)

        // Playlists send the stored sort value unmapped, with no category translation.
        val requestSort = Util.getTotalHomeSortFilter(mContext, CusTotalFilterView.TYPE.FAVORITE)
        var mediaFilter = SharedPrefManager.getTotalHomeMediaFilter(mContext)

        if (isRefresh) {
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }
        setRequestListView()

        getDataObservable?.dispose()
        // The playlist request is made with isFavorite set to true, and the page number is passed
        // by name.
        getDataObservable = service!!.requestGetMYPlaylist(headerMap!!,requestSort, mediaFilter, isFavorite = true, page = mPageNo)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { response ->
                    setCompleteListView()
                    if (response.isSuccessful && response.code() == 200) {
                        if (response.body()?.playlists!!.isNotEmpty()) {
                            response.body()?.let {
                                mIsLast = it.last

                                setLayoutManager(0, isRefresh)

                                val item = TotalHomeSubMenu("User PlayList")
                                item.totalcount = it.totalCount.toString()

                                if (mAdapter.getData() != null) {
                                    if (mAdapter.getData()!!.get_URLS() != null) {
                                        // Playlists are kept in _URLS; the previous list is reused
                                        // and the new page is appended to it, or the response list
                                        // is used directly on the first page.
                                        item.set_URLS(mAdapter.getData()?.get_URLS())
                                        item.get_URLS()?.addAll(it.playlists!!)
                                    } else
                                        item.set_URLS(it.playlists)
                                } else {
                                    item.set_URLS(it.playlists)
                                }

                                mAdapter.setData(item)

                                mAdapter.notifyDataSetChanged()
                                mPageNo += 1
                            }
                        } else
                            setEmptyView()
                    } else
                        setEmptyView()
                },
                Consumer { throwable -> onError(throwable) })
    }

    /**
     * The tracks are read from the first _URLS entry, which is the layout getFavoriteTracks
     * builds. The button that calls this is visible only in the tracks mode.
     */
    private fun setAllPlay(pShuffleMode: Int) {

        val data = mAdapter.getData() ?: return
        // Returns without queueing when nothing has loaded or the wrapper list is empty.
        if (data.get_URLS() == null || data.get_URLS()!!.size == 0) return

        val tracks = data.get_URLS()!![0].tracks

        if (tracks != null) {
            // Playback is queued only when the hosting context is a BaseListActivity; otherwise
            // the tap does nothing.
            if (mContext is BaseListActivity) {
                val temp = mContext as BaseListActivity
                // The whole accumulated track list is passed with start index 0 and the shuffle
                // mode chosen in the top menu.
                temp.playControl?.setQueue(tracks, 0, 15, pShuffleMode)
            }
        }
    }

}
