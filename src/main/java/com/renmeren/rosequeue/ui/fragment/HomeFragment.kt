/*
 * Runs the home tab. It builds the list of browse modes, then loads and pages the content of the
 * chosen mode into one adapter. initMenu calls getDynamicMenu, which adds the fixed modes from
 * defaultMenu, then the server-defined categories, and then calls requestTabMode. When a logged-in
 * user picks a mode, onModeResponse resets the view and getDataCall sends the mode type to one
 * loader; onRequestMore calls the same router without refresh to get later pages. The network
 * loaders share the base-class paging state (mPageNo, mIsLast, getDataObservable), and most of
 * them build a TotalHomeSubMenu that holds the earlier pages plus the new one.
 */
package com.renmeren.rosequeue.ui.fragment

import android.content.Intent
import android.view.View
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ModeItem
import com.renmeren.rosequeue.data.QueueModeItem
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListArrResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListsResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecommendResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.ui.activity.BaseListActivity
import com.renmeren.rosequeue.ui.activity.TotalRecentDeleteActivity
import com.renmeren.rosequeue.ui.view.CusTotalFilterView
import com.renmeren.rosequeue.ui.view.TopMenuView
import com.renmeren.rosequeue.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.util.Locale

class HomeFragment : TabMenuBaseFragment() {

    /**
     * Holds the mode last opened while logged in. Only removeListener reads it, to set the title
     * and type of the delete screen.
     */
    private var mModeItem: ModeItem? = null

    override fun initMenu() {
        // The menu is built asynchronously: the tab modes exist only after the response or error
        // handler in getDynamicMenu has run requestTabMode.
        getDynamicMenu()
    }

    override fun init() {
        super.init()

        mTvTitle.text = getString(R.string.total_home)
        mIvIcon.setBackgroundResource(R.drawable.home_ico_gold)

        // mTopMenuView is looked up here and later dereferenced with !! by onModeResponse and
        // getRecentCall, so init must run before either of them.
        mTopMenuView = mView.findViewById(R.id.cus_top_menu)
        // Both listeners are property initializers, so they already exist when init attaches them.
        mTopMenuView!!.setPlayListener(playListener)
        mTopMenuView?.setRemoveListener(removeListener)
    }

    override fun onModeResponse(item: ModeItem?, position: Int) {
        super.onModeResponse(item, position)
        // When logged out nothing happens: no request runs, and mModeItem keeps its previous
        // value.
        if (RoseWareSharedProvider.isLoginState(mContext)) {
            mCusFilterView?.visibility = View.GONE
            mCusMultiFilterView?.visibility = View.VISIBLE
            mCusMultiFilterView?.setType(TotalHomeMultiFilterDialogFragment.TYPE.FILTER)
            // Both action buttons start hidden for every mode. getDataCall and getRecentCall show
            // them again only for track and recent modes.
            mTopMenuView!!.setAllPlayVisible(View.GONE)
            mTopMenuView?.setRemoveVisible(View.GONE)
            // Each paged loader checks mIsLast before it clears anything, so a refresh loads only
            // if mIsLast is false once initValue has run.
            initValue()
            getDataCall(item, true)
            mModeItem = item
        }
    }

    override fun onRequestMore(item: ModeItem?) {
        getDataCall(item, false)
    }

    private fun getDataCall(item: ModeItem?, isRefresh: Boolean) {
        // The multi-filter bar is shown first, and only the two dynamic cases hide it again. A
        // null or unknown type changes nothing else.
        mCusMultiFilterView?.visibility = View.VISIBLE
        when (item?.type) {
            QueueModeItem.TYPE.HOME_SUGGESTION_PLAYLIST -> getSuggest(isRefresh)
            QueueModeItem.TYPE.HOME_HISTORY -> getHistoryMenu(isRefresh)
            // The label passed here is also the menu title, and getRecentCall maps it to the API
            // data type.
            QueueModeItem.TYPE.HOME_RECENT_ALBUM -> getRecentCall(isRefresh, "Recent Album")
            QueueModeItem.TYPE.HOME_RECENT_ARTIST -> getRecentCall(isRefresh, "Recent Artist")
            QueueModeItem.TYPE.HOME_RECENT_PLAYLIST -> getRecentCall(isRefresh, "Recent Playlist")
            QueueModeItem.TYPE.HOME_RECENT_TRACK -> getRecentCall(isRefresh, "Recent Track")
            // This string picks both the request in getAllPlaylist (timestamp cursor or page
            // number) and the list title.
            QueueModeItem.TYPE.HOME_LATEST_PLAYLIST -> getAllPlaylist(isRefresh, "PLAYLIST_RECENT")
            QueueModeItem.TYPE.HOME_THUMBUP_PLAYLIST -> getAllPlaylist(
                isRefresh,
                "PLAYLIST_THUMBUP"
            )
            QueueModeItem.TYPE.HOME_MY_PLAYLIST -> {
                mCusMultiFilterView?.setType(TotalHomeMultiFilterDialogFragment.TYPE.PLAYLIST)
                getMyPlaylist(isRefresh)
            }

            QueueModeItem.TYPE.HOME_DYNAMIC_TRACK -> {
                mCusMultiFilterView?.visibility = View.GONE
                // Only dynamic track lists offer play-all, because setAllPlay reads tracks from
                // the first list entry that getDynamicMore builds for this type.
                mTopMenuView?.setAllPlayVisible(View.VISIBLE)
                getDynamicMore(isRefresh, item)
            }

            QueueModeItem.TYPE.HOME_DYNAMIC_PLAYLIST -> {
                mCusMultiFilterView?.visibility = View.GONE
                getDynamicMore(isRefresh, item)
            }

            else -> {
            }
        }
    }

    private fun getDynamicMore(isRefresh: Boolean, pItem: ModeItem) {
        // Paging stops once the server has flagged the last page. On a refresh this check runs
        // before the adapter is cleared.
        if (mIsLast) return
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)

        val map = Util.getRoseMemberHeaderMap(mContext)

        if (isRefresh) {
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }

        setRequestListView()
        // Disposing the previous subscription stops an earlier, slower response from writing into
        // the adapter after a newer request has started.
        getDataObservable?.dispose()

        // The category id and the current page number select which slice of the dynamic category
        // is fetched.
        getDataObservable = rx.requestHomeViewMore(map, pItem.id.toString(), mPageNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs before any status check, so the loading state ends on every response that
                // arrives.
                setCompleteListView()
                // A failed status or a code other than 200 shows the empty view. A 200 with no
                // body leaves the list as it is.
                if (it.isSuccessful && it.code() == 200) {
                    it.body()?.let { resData ->
                        var type = pItem.type
                        mIsLast = resData.last

                        // With totalCount at 0 nothing changes: a refreshed list stays empty and
                        // no empty view is set.
                        if (resData.totalCount > 0) {
                            if (type == QueueModeItem.TYPE.HOME_DYNAMIC_PLAYLIST) {
                                resData.roseTubeSubCategory?.playlists?.let {
                                    setLayoutManager(0, isRefresh)
                                    val menu = TotalHomeSubMenu("Rose Dynamic Playlist")
                                    menu.totalcount = resData.totalCount.toString()
                                    // The new menu starts from the previous menu's playlists and
                                    // appends this page. For example, 20 rows shown plus 20
                                    // received gives 40 rows, and mPageNo rises by one.
                                    if (mAdapter.getData() != null && mAdapter.getData()?.get_URLS() != null) {
                                        menu.set_URLS(mAdapter.getData()?.get_URLS())
                                        menu.get_URLS()?.addAll(it)
                                    } else menu.set_URLS(it)
                                    mAdapter.setData(menu)
                                    mAdapter.notifyDataSetChanged()
                                    mPageNo++
                                }
                            } else {
                                // Tracks sit inside one wrapper playlist at index 0. The first
                                // page creates it and later pages append to its track list, which
                                // is the layout setAllPlay reads.
                                resData.roseTubeSubCategory?.playlist?.tracks?.let {
                                    setLayoutManager(1, isRefresh)
                                    val menu = TotalHomeSubMenu("Rose Dynamic Track")
                                    menu.totalcount = resData.totalCount.toString()
                                    var playItem: RoseMemberPlayListItem
                                    if (mAdapter.getData() != null && mAdapter.getData()?.get_URLS() != null) {
                                        menu.set_URLS(mAdapter.getData()?.get_URLS())
                                        menu.get_URLS()?.get(0)?.tracks?.addAll(it)
                                    } else {
                                        playItem = RoseMemberPlayListItem()
                                        playItem.tracks = it
                                        menu.set_URLS(ArrayList())
                                        menu.get_URLS()?.add(playItem)
                                    }

                                    mAdapter.setData(menu)
                                    mAdapter.notifyDataSetChanged()
                                    mPageNo++
                                }
                            }
                        }
                    }
                } else {
                    setEmptyView()
                }
            }, {
                onError(it)
            })
    }

    private fun setAllPlay(pShuffleMode: Int) {
        // Plays the tracks of the first URL entry, where the dynamic-track and recent-track
        // loaders keep their rows. Nothing happens if the list is empty, the first entry has no
        // tracks, or the context is not a BaseListActivity.
        mAdapter.getData()?.get_URLS()?.let {
            if (it.size != 0) {
                val list = it[0].tracks
                if (list != null && mContext is BaseListActivity) {
                    (mContext as BaseListActivity).playControl?.setQueue(
                        list,
                        0,
                        15,
                        pShuffleMode
                    )
                }
            }
        }
    }

    private fun getDynamicMenu() {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = Util.getRoseMemberHeaderMap(mContext)

        // Only exact matches pick Korean: ko_KR and ko give "ko", while en_US or ja_JP give "en".
        val locale =
            if (Locale.getDefault() == Locale.KOREA || Locale.getDefault() == Locale.KOREAN) "ko" else "en"

        setRequestListView()
        getDataObservable?.dispose()

        getDataObservable = rx.requestHomeMenu(map, locale)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setCompleteListView()
                // The fixed modes are added before the server categories on both success and
                // error, so they always head the mode list.
                defaultMenu()

                if (it.isSuccessful && it.code() == 200) {
                    it.body()?.let { resData ->
                        resData.roseTubeCategory?.roseTubeSubCategories?.let {
                            if (it.size > 0) {
                                var id: Int
                                var type: QueueModeItem.TYPE

                                // Categories without an id are skipped. A listType of PLAYLIST
                                // maps to the dynamic playlist mode, and any other value, null
                                // included, maps to dynamic track.
                                for (categories in it) {
                                    categories.id?.let { id2 ->
                                        id = id2
                                        type =
                                            if (categories.listType == "PLAYLIST") QueueModeItem.TYPE.HOME_DYNAMIC_PLAYLIST else QueueModeItem.TYPE.HOME_DYNAMIC_TRACK
                                        mModeArr.add(ModeItem(categories.name, id, type))
                                    }
                                }
                            }
                        }
                    }
                }

                // Runs after either outcome, so the tab gets at least the nine fixed modes.
                requestTabMode()
            }, {
                setCompleteListView()
                defaultMenu()
                requestTabMode()
            })
    }

    /**
     * The order of these adds sets the order of the fixed modes in the tab list.
     */
    private fun defaultMenu() {
        mModeArr.add(
            ModeItem(
                mContext.getString(R.string.rose_recommend_list),
                QueueModeItem.TYPE.HOME_SUGGESTION_PLAYLIST
            )
        )
        mModeArr.add(
            ModeItem(
                mContext.getString(R.string.recent_album),
                QueueModeItem.TYPE.HOME_RECENT_ALBUM
            )
        )
        mModeArr.add(
            ModeItem(
                mContext.getString(R.string.recent_artist),
                QueueModeItem.TYPE.HOME_RECENT_ARTIST
            )
        )
        mModeArr.add(
            ModeItem(
                mContext.getString(R.string.recent_playlist),
                QueueModeItem.TYPE.HOME_RECENT_PLAYLIST
            )
        )
        mModeArr.add(
            ModeItem(
                mContext.getString(R.string.recent_track),
                QueueModeItem.TYPE.HOME_RECENT_TRACK
            )
        )
        mModeArr.add(
            ModeItem(
                mContext.getString(R.string.my_history),
                QueueModeItem.TYPE.HOME_HISTORY
            )
        )
        mModeArr.add(
            ModeItem(
                mContext.getString(R.string.my_play_list),
                QueueModeItem.TYPE.HOME_MY_PLAYLIST
            )
        )
        mModeArr.add(
            ModeItem(
                mContext.getString(R.string.latest_play_list),
                QueueModeItem.TYPE.HOME_LATEST_PLAYLIST
            )
        )
        mModeArr.add(
            ModeItem(
                mContext.getString(R.string.thumb_up_play_list),
                QueueModeItem.TYPE.HOME_THUMBUP_PLAYLIST
            )
        )
    }

    private fun getHistoryMenu(isRefresh: Boolean) {
        // History is read locally and synchronously, filtered by mSelectArr. There is no paging,
        // no mIsLast check and no request to dispose.
        if (isRefresh) mAdapter.setData(null)
        setLayoutManager(0, isRefresh)

        val historyArr = Util.getHistoryArr("", mSelectArr)

        val menu = TotalHomeSubMenu("Your History")
        // The count is the number of local history entries that passed the filter.
        menu.totalcount = historyArr.size.toString()
        menu.historyArr = historyArr
        mAdapter.setData(menu)
    }

    private fun getSuggest(isRefresh: Boolean) {
        if (mIsLast) return

        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = Util.getRoseMemberHeaderMap(mContext)
        // The selected filters are sent as query parameters of the recommendation request.
        val filterArr = Util.getQueryMap(mSelectArr)

        if (isRefresh) {
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }

        setRequestListView()
        getDataObservable?.dispose()

        getDataObservable = rx.requestGetRecommend(map, filterArr)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setCompleteListView()
                if (it.isSuccessful && it.code() == 200) {
                    (it.body() as RoseMemberRecommendResponse).let { resData ->
                        if (resData.recommends?.size != 0) {
                            resData.recommends?.let {
                                // Recommendations arrive in a single response, so the mode is
                                // marked finished and later onRequestMore calls stop at the
                                // mIsLast check.
                                mIsLast = true
                                setLayoutManager(0, isRefresh)
                                val menu = TotalHomeSubMenu("Rose Suggestion")
                                menu.set_URLS(ArrayList())
                                // The count covers every recommendation, including those with no
                                // playlist. With 5 recommendations and one null playlist, the
                                // count reads 5 while 4 rows are added.
                                menu.totalcount = it.size.toString()
                                for (item in it) {
                                    if (item.playlist != null) {
                                        menu.get_URLS()?.add(item.playlist!!)
                                    }
                                }
                                mAdapter.setData(menu)
                                mAdapter.notifyDataSetChanged()
                                mPageNo++
                            }
                        } else setEmptyView()
                    }
                } else setEmptyView()
            }, {
                onError(it)
            })
    }


    /**
     * Opens the delete screen for the current mode and passes its name, its type and the active
     * filter selection. Only getRecentCall makes the remove button visible, so this runs from
     * recent modes.
     */
    var removeListener: TopMenuView.onRemoveListener = TopMenuView.onRemoveListener {
        val intent = Intent(mContext, TotalRecentDeleteActivity::class.java)
        intent.putExtra("sub_title", mModeItem?.name)
        intent.putExtra("type", mModeItem?.type)
        intent.putExtra("media_multi_filter", mSelectArr)
        mContext.startActivity(intent)
    }

    private fun getAllPlaylist(isRefresh: Boolean, sortType: String) {
        if (mIsLast) return
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = Util.getRoseMemberHeaderMap(mContext)
        val filterArr = Util.getQueryMap(mSelectArr)

        // Any sortType other than PLAYLIST_RECENT is treated as the thumb-up list.
        val menuName =
            if (sortType == "PLAYLIST_RECENT") "Latest PlayList" else "ThumbUp PlayList"

        if (isRefresh) {
            // With the cursor cleared, the first latest-playlist request is sent without
            // previousLastTimestamp.
            mLastTimestamp = null
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }


        setRequestListView()
        getDataObservable?.dispose()

        if (sortType == "PLAYLIST_RECENT") {
            // Later pages send the lastTimestamp saved by setUpdate as a cursor instead of a page
            // number.
            if (mLastTimestamp != null) filterArr["previousLastTimestamp"] = mLastTimestamp.toString()
            getDataObservable = rx.requestLatestPlaylist(map, filterArr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setUpdate(it, isRefresh, menuName)
                }, {
                    onError(it)
                })
        } else {
            // Thumb-up paging uses mPageNo. setUpdate still saves mLastTimestamp, but this path
            // does not send it.
            getDataObservable = rx.requestPopularPlaylist(map, queryMap = filterArr, page = mPageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setUpdate(it, isRefresh, menuName)
                }, {
                    onError(it)
                })
        }
    }

    /**
     * Shared by the latest and thumb-up playlist requests. mPageNo advances after each page, so
     * thumb-up paging asks for the next page.
     */
    private fun setUpdate(it: Response<RoseMemberPlayListArrResponse>, isRefresh: Boolean, type: String) {
        setCompleteListView()
        // Handles the responses of both the latest and thumb-up requests. A failed status, or a
        // page with no playlists, shows the empty view and leaves the paging state unchanged.
        if (it.isSuccessful && it.code() == 200) {
            if ((it.body() as RoseMemberPlayListArrResponse).playlists?.size!! > 0) {
                it.body()?.let { resData ->
                    mIsLast = resData.last
                    // Saved for the next latest-playlist request; the thumb-up path does not use
                    // it.
                    mLastTimestamp = resData.lastTimestamp
                    setLayoutManager(0, isRefresh)
                    val menu = TotalHomeSubMenu(type)
                    // The new menu starts from the previous menu's playlists and appends this
                    // page, so the adapter shows every page loaded since the last refresh.
                    if (mAdapter.getData() != null && mAdapter.getData()?.get_URLS() != null) {
                        menu.set_URLS(mAdapter.getData()?.get_URLS())
                        menu.get_URLS()?.addAll(resData.playlists!!)
                    } else menu.set_URLS(resData.playlists)
                    mAdapter.setData(menu)
                    mAdapter.notifyDataSetChanged()
                    mPageNo++
                }
            } else setEmptyView()
        } else setEmptyView()
    }


    private fun getMyPlaylist(isRefresh: Boolean) {
        if (mIsLast) return

        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = Util.getRoseMemberHeaderMap(mContext)
        val filterArr = Util.getQueryMap(mSelectArr)
        // The sort settings for the PLAYLIST filter type and the multi-filter selection are sent
        // together with the page number.
        val filterSortArr =
            Util.getTotalHomeSortFilter(mContext, CusTotalFilterView.TYPE.PLAYLIST)

        if (isRefresh) {
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }


        setRequestListView()
        getDataObservable?.dispose()

        getDataObservable = rx.requestGetMYPlaylist(
            map,
            filterSortArr,
            queryMap = filterArr,
            page = mPageNo
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setCompleteListView()
                if (it.isSuccessful && it.code() == 200) {
                    (it.body() as RoseMemberPlayListsResponse).let { resData ->
                        if (resData.playlists?.size!! > 0) {
                            it.body()?.let { resData ->
                                mIsLast = resData.last
                                setLayoutManager(0, isRefresh)
                                val menu = TotalHomeSubMenu("My Playlist", "")
                                // totalcount is the server's total, not the number of rows loaded
                                // so far.
                                menu.totalcount = resData.totalCount.toString()
                                if (mAdapter.getData() != null && mAdapter.getData()?.get_URLS() != null) {
                                    menu.set_URLS(mAdapter.getData()?.get_URLS())
                                    menu.get_URLS()?.addAll(resData.playlists!!)
                                } else menu.set_URLS(resData.playlists)
                                mAdapter.setData(menu)
                                mAdapter.notifyDataSetChanged()
                                mPageNo++
                            }
                        } else setEmptyView()
                    }
                } else setEmptyView()
            }, {
                onError(it)
            })
    }

    private fun getRecentCall(pIsRefresh: Boolean, pType: String) {
        if (mIsLast) return
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = Util.getRoseMemberHeaderMap(mContext)
        val filterArr = Util.getQueryMap(mSelectArr)

        if (pIsRefresh) {
            mAdapter.setData(null)
            mAdapter.notifyDataSetChanged()
        }

        // Maps the display label to the API data type. Any label not listed falls through to
        // track.
        val dataType = when (pType) {
            "Recent Album" -> "album"
            "Recent Artist" -> "artist"
            "Recent Playlist" -> "playlist"
            else -> "track"
        }

        // Play-all appears only for recent tracks, whose rows sit in the first URL entry that
        // setAllPlay reads. Remove appears for every recent type.
        if (dataType == "track") mTopMenuView!!.setAllPlayVisible(View.VISIBLE)
        mTopMenuView!!.setRemoveVisible(View.VISIBLE)

        setRequestListView()
        getDataObservable?.dispose()

        getDataObservable = rx.requestGetRecent(
            map,
            dataType,
            queryMap = filterArr,
            page = mPageNo
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setCompleteListView()
                if (it.isSuccessful && it.code() == 200) {
                    (it.body() as RoseMemberRecentResponse).let { resData ->
                        if (resData.totalCount > 0) {
                            it.body()?.let { resData ->
                                mIsLast = resData.last
                                // Unlike the other loaders, this one changes the adapter's current
                                // menu in place and creates a menu only when none exists, so each
                                // type's list grows across pages.
                                if (mAdapter.getData() == null) {
                                    mAdapter.setData(TotalHomeSubMenu(pType))
                                }
                                mAdapter.getData()?.totalcount = resData.totalCount.toString()

                                var playItem: RoseMemberPlayListItem

                                if (resData.totalCount > 0) {
                                    // When the adapter reports no items, it gets new lists for
                                    // albums, artists and playlists, plus a wrapper playlist at
                                    // index 0 for tracks, so the appends below have targets on the
                                    // first page.
                                    if (mAdapter.itemCount == 0) {
                                        mAdapter.getData()?.recentAlbum = ArrayList()
                                        mAdapter.getData()?.artists = ArrayList()
                                        mAdapter.getData()?.recentPlaylist = ArrayList()

                                        playItem = RoseMemberPlayListItem()
                                        playItem.tracks = ArrayList()

                                        mAdapter.getData()?.set_URLS(ArrayList())
                                        mAdapter.getData()?.get_URLS()?.add(playItem)
                                    }
                                }
                                when (pType) {
                                    "Recent Artist" -> {
                                        setLayoutManager(0, pIsRefresh)
                                        resData.artistDtos?.let {
                                            mAdapter.getData()?.artists?.addAll(it)
                                        }
                                    }
                                    "Recent Album" -> {
                                        setLayoutManager(0, pIsRefresh)
                                        resData.recentList?.let {
                                            mAdapter.getData()?.recentAlbum?.addAll(it)
                                        }
                                    }
                                    "Recent Playlist" -> {
                                        setLayoutManager(0, pIsRefresh)
                                        resData.recentList?.let {
                                            mAdapter.getData()?.recentPlaylist?.addAll(it)
                                        }
                                    }
                                    else -> { //Track
                                        // Tracks are appended to the wrapper at index 0, the same
                                        // layout getDynamicMore uses for dynamic tracks.
                                        setLayoutManager(1, pIsRefresh)
                                        resData.tracks?.let {
                                            playItem = RoseMemberPlayListItem()
                                            playItem.tracks = resData.tracks
                                            mAdapter.getData()?.get_URLS()?.get(0)?.tracks?.addAll(it)
                                        }
                                    }
                                }

                                mAdapter.notifyDataSetChanged()
                                // mPageNo advances only after a 200 response with totalCount above
                                // zero, so the next onRequestMore after a failed page asks for the
                                // same page number again.
                                mPageNo++
                            }
                        } else setEmptyView()
                    }
                } else setEmptyView()
            }, {
                onError(it)
            })
    }

    /**
     * Takes the shuffle mode chosen in the top menu and passes it to setAllPlay.
     */
    var playListener: TopMenuView.onPlayListener =
        TopMenuView.onPlayListener { pMode -> setAllPlay(pMode) }

}
