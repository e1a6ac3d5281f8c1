/*
 * Shows one kind of a member's recent-play history (tracks, albums, playlists or artists) as a
 * full list, chosen by the "type" intent extra. onCreate reads that type and an optional
 * RoseHistoryItem from the intent. init sets the header and the play-all control, then calls
 * getData, which builds a filter and date query from that item and sends one Rx request.
 * onHandleItem creates the adapter on the first response and fills the adapter's TotalHomeSubMenu
 * with the list that matches the type. playListener later reads the tracks back out of that same
 * TotalHomeSubMenu to fill the play queue.
 */
package com.renmeren.rosequeue.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.network.rosemember.RoseHistoryItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.ui.adapter.TotalHomeThumbnailAdapter
import com.renmeren.rosequeue.ui.view.TopMenuView
import com.renmeren.rosequeue.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class TotalHistoryViewAllActivity : BaseListActivity() {
    /**
     * Chooses the header, the request item type and size, the list orientation and which part of
     * the response is used. An unknown value is treated as tracks, except in onHandleItem, where
     * it gets a horizontal layout.
     */
    private var mType: String = ""
    /**
     * Supplies the media filter and the optional date range for the query. When it is null, no
     * date range is sent.
     */
    private var mData: RoseHistoryItem? = null
    /**
     * Stays null until the first response arrives. Its TotalHomeSubMenu holds the state that
     * onHandleItem and playListener both use.
     */
    private var mAdapter: TotalHomeThumbnailAdapter? = null

    private var mTvHeader: TextView? = null
    private var mTvEmpty: TextView? = null

    private var mTopMenuView: TopMenuView? = null

    /**
     * Every branch loads data with a refresh. Only the track branch and the fallback show the
     * play-all control and attach playListener.
     */
    override fun init() {
        mTvHeader = findViewById(R.id.tv_header)
        mTvEmpty = findViewById(R.id.tv_empty)

        mTopMenuView = findViewById(R.id.cus_top_menu)
        mTopMenuView?.setListener(topListener)
        when (mType) {
            "History Track" -> {
                mTvHeader?.text = getString(R.string.track_filter)
                mTopMenuView?.setAllPlayVisible(View.VISIBLE)
                mTopMenuView?.setPlayListener(playListener)
                getData(true)
            }
            "History Album" -> {
                mTvHeader?.text = getString(R.string.album_filter)
                mTopMenuView?.setAllPlayVisible(View.GONE)
                getData(true)
            }
            "History Playlist" -> {
                mTvHeader?.text = getString(R.string.playlist_filter)
                mTopMenuView?.setAllPlayVisible(View.GONE)
                getData(true)
            }

            "History Artist" -> {
                mTvHeader?.text = getString(R.string.artist_filter)
                mTopMenuView?.setAllPlayVisible(View.GONE)
                getData(true)
            }
            else -> {
                mTvHeader?.text = getString(R.string.track_filter)
                mTopMenuView?.setAllPlayVisible(View.VISIBLE)
                mTopMenuView?.setPlayListener(playListener)
                getData(true)
            }
        }
    }

    override fun bindingStart() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewall)
        val intent = intent
        if (intent != null) {
            // Throws if the intent has no "type" extra. It assumes every caller sets that extra.
            mType = intent.getStringExtra("type")!!
            mData = intent.getParcelableExtra("data")
        }

        initQueueBinder()
        initScenrioBinder()
    }

    /**
     * Each call replaces any request still running and sends a new one. Its result goes to
     * onHandleItem, and an error shows the empty view.
     */
    private fun getData(isRefresh: Boolean) {
        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val headerMap = Util.getRoseMemberHeaderMap(mContext)
        val query = Util.getQueryMap(mData?.mediaMultiFilter)
        // The date range is sent only when both dates are set. For example, a fromDate with a null
        // toDate sends only the order type.
        if (mData?.fromDate != null && mData?.toDate != null) {
            query["recentOrderType"] = "RECENT_PLAY_COUNT"
            query["recentDateType"] = "FROM_TO"
            query["fromDate"] = mData?.fromDate!!
            query["toDate"] = mData?.toDate!!
        } else {
            query["recentOrderType"] = "RECENT_PLAY_COUNT"
        }
        val itemType: String
        // Uses the same mapping as init. Track and any unknown type send "track" with 300; the
        // other types send 100.
        val offset: Int
        when (mType) {
            "History Track" -> {
                itemType = "track"
                offset = 300
            }
            "History Album" -> {
                itemType = "album"
                offset = 100
            }
            "History Playlist" -> {
                itemType = "playlist"
                offset = 100
            }

            "History Artist" -> {
                itemType = "artist"
                offset = 100
            }
            else -> {
                itemType = "track"
                offset = 300
            }
        }
        // Disposing the earlier subscription stops an older response from arriving after a reset
        // and writing over the newer data.
        getDataObservable?.dispose()
        setRequestListView()
        if (isRefresh) {
            // Clearing the data makes onHandleItem create a fresh TotalHomeSubMenu. On the first
            // load mAdapter is still null, so this step does nothing.
            mAdapter?.setData(null)
        }
        getDataObservable = client.requestGetRecent(headerMap, itemType, "", query, 0, offset)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                onHandleItem(result, isRefresh)
            }) {
                // Any request or parsing error shows the empty text. The adapter data cleared
                // above stays empty.
                setEmptyView()
            }
    }

    /**
     * With init set, the adapter's lists are replaced before results are added. Without it,
     * results would be appended. Every call shown in this class passes true.
     */
    fun onHandleItem(result: Response<RoseMemberRecentResponse>, init: Boolean) {
        setCompleteListView()

        if (mAdapter == null) {
            if (mType == "History Track") {
                // Track history is listed vertically. All other types are listed horizontally.
                mRv?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            } else {
                mRv?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            }
            // Throws if the base class has not set mContext or mPbLoading by the time the first
            // response arrives.
            mAdapter = TotalHomeThumbnailAdapter(mContext!!, mRv, mPbLoading!!).apply {
                viewAll = true
            }
            mRv?.adapter = mAdapter
        }
        // Needs exactly 200. Any other success code, such as 204, shows the empty view.
        if (result.isSuccessful && result.code() == 200) {
            val res = result.body()
            if (res != null) {
                if (mAdapter?.getData() == null) {
                    mAdapter?.setData(TotalHomeSubMenu(mType))
                }
                // The count is stored as text even when it is zero, so a zero result keeps "0" in
                // the adapter data while the empty view shows.
                mAdapter?.getData()?.totalcount = res.totalCount.toString()
                if (res.totalCount > 0) {
                    if (init) {
                        mAdapter?.getData()?.recentAlbum = ArrayList()
                        mAdapter?.getData()?.artists = ArrayList()
                        mAdapter?.getData()?.recentPlaylist = ArrayList()

                        // get_URLS holds a single placeholder playlist. Its tracks list collects
                        // track results, and playListener reads it at index 0.
                        val rosePlaylistSearchItem = RoseMemberPlayListItem()
                        rosePlaylistSearchItem.tracks = ArrayList()
                        mAdapter?.getData()?.set_URLS(ArrayList())
                        mAdapter?.getData()?.get_URLS()?.add(rosePlaylistSearchItem)
                    }

                    when (mType) {
                        "History Album" -> {
                            // Albums and playlists both come from recentList. Only the target list
                            // in the adapter differs.
                            val albums = res.recentList
                            if (albums != null) {
                                mAdapter?.getData()?.recentAlbum?.addAll(albums)
                            }
                        }
                        "History Playlist" -> {
                            val playlist = res.recentList
                            if (playlist != null) {
                                mAdapter?.getData()?.recentPlaylist?.addAll(playlist)
                            }
                        }
                        "History Artist" -> {
                            // Artists come from a separate field of the response. A null list adds
                            // nothing and leaves the empty list created above.
                            val artists = res.artistDtos
                            if (artists != null) {
                                mAdapter?.getData()?.artists?.addAll(artists)
                            }
                        }
                        else -> {
                            val tracks = res.tracks
                            if (tracks != null) {
                                mAdapter?.getData()?.get_URLS()?.get(0)?.tracks?.addAll(tracks)
                            }
                        }
                    }
                    // Hides the adapter's header for this screen before the list is redrawn.
                    mAdapter?.getData()?.visibleHeader = View.GONE
                    mAdapter?.notifyDataSetChanged()
                } else {
                    setEmptyView()
                }
            }
        } else {
            setEmptyView()
        }
        mPbLoading?.visibility = View.GONE
    }

    private fun setRequestListView() {
        mTvEmpty?.visibility = View.GONE
        mPbLoading?.visibility = View.VISIBLE
    }

    private fun setCompleteListView() {
        mTvEmpty?.visibility = View.GONE
        mPbLoading?.visibility = View.GONE
    }

    /**
     * The empty text is made visible here and the loading indicator is hidden.
     */
    private fun setEmptyView() {
        mTvEmpty?.visibility = View.VISIBLE
        mPbLoading?.visibility = View.GONE
    }

    /**
     * Only onReset acts. It reloads the list from the start, which replaces the adapter data.
     */
    val topListener: TopMenuView.onTopMenuListener = object : TopMenuView.onTopMenuListener {
        override fun onShow(isShow: Boolean, length: Int) {}
        override fun onReset() {
            getData(true)
        }

        override fun onKeyboardFocus(isFocus: Boolean) {}
    }

    /**
     * Queues the placeholder's tracks starting at index 0, with the shuffle flag from the menu. It
     * does nothing when mContext is not a BaseListActivity or no track list exists yet.
     */
    var playListener = TopMenuView.onPlayListener { shuffle ->
        if (mAdapter?.getData()?.get_URLS() != null && mAdapter?.getData()?.get_URLS()?.isNotEmpty() == true) {
            val tracks = mAdapter?.getData()?.get_URLS()?.get(0)?.tracks
            if (tracks != null) {
                if (mContext is BaseListActivity) {
                    (mContext as BaseListActivity).playControl?.setQueue(tracks, 0, 15, shuffle)
                }
            }
        }
    }
}
