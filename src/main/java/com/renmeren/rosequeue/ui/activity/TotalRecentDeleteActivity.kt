/*
 * Shows a paged list of recently played tracks, albums, artists or playlists and lets the user
 * delete the checked entries or every entry of that kind. onCreate reads the subtitle, a
 * QueueModeItem.TYPE and a media filter list from the intent and maps the type to a label held in
 * mType. onPostCreate wires the adapter and scroll listener and loads the first page.
 * getRecentCall fetches pages through RxJava and appends them into the adapter's TotalHomeSubMenu,
 * while mNetworkRequesting and mIsLast decide whether the scroll listener may ask for more. Delete
 * clicks open a confirmation dialog whose callback posts the request and closes the screen when it
 * succeeds.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.QueueModeItem
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.ui.adapter.TotalHomeRecentDeleteAdapter
import com.renmeren.rosequeue.ui.dialog.CustomBaseDialog
import com.renmeren.rosequeue.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class TotalRecentDeleteActivity : BaseListActivity(), View.OnClickListener {
    /**
     * Page index sent with each list request; it only advances after a page has been applied to
     * the adapter.
     */
    private var pageNo = 0
    /**
     * Label set in onCreate ("Recent Track", "Recent Album" and so on); it stays null for any
     * other TYPE, and then no page is ever requested.
     */
    private var mType: String? = null
    private lateinit var mMediaMultiFilter: ArrayList<String>
    /**
     * Copied from the response's last flag; once true, getRecentCall returns at once, so no
     * further pages load.
     */
    private var mIsLast = false
    private var mSubTitle: String? = null
    private lateinit var mTvSubTitle: TextView
    private lateinit var mTvEmpty: TextView

    private lateinit var mTvAllSelect: TextView
    private lateinit var mTvAllDelete: TextView

    /**
     * True from setRequestListView until a response arrives or onError runs; the scroll listener
     * checks it so page requests do not overlap.
     */
    private var mNetworkRequesting = false
    private var mAdapter: TotalHomeRecentDeleteAdapter? = null

    /**
     * Left empty: this screen does nothing at this hook.
     */
    override fun bindingStart() {

    }

    /**
     * RecyclerView 스크롤 리스너.
     */
    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Paging reacts only to the idle and dragging states; the settling state is ignored.
            if (newState != RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                return
            }

            if (recyclerView.adapter == null) {
                return
            }

            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val adapter = recyclerView.adapter
            // Index of the last adapter row, so 21 rows give 20, and the next page loads once
            // findLastVisibleItemPosition also returns 20.
            val adapterItemCount: Int = adapter!!.itemCount - 1
            // With one row or none, nothing more is paged in.
            if (adapterItemCount <= 0) {
                return
            }

            if (adapterItemCount == layoutManager.findLastVisibleItemPosition() && !mNetworkRequesting) {
                if (mType != null) {
                    // isRefresh false keeps the loaded data and appends the next page to it.
                    getRecentCall(false, mType!!)
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent_delete)
        val intent = intent
        mSubTitle = intent.getStringExtra(SUB_TITLE)
        // Callers must put a QueueModeItem.TYPE under TYPE_2, because this cast does not accept a
        // missing extra.
        val type = intent.getSerializableExtra(TYPE_2) as QueueModeItem.TYPE
        // Only the four recent types set mType.
        when (type) {
            QueueModeItem.TYPE.HOME_RECENT_TRACK -> mType = "Recent Track"
            QueueModeItem.TYPE.HOME_RECENT_ALBUM -> mType = "Recent Album"
            QueueModeItem.TYPE.HOME_RECENT_ARTIST -> mType = "Recent Artist"
            QueueModeItem.TYPE.HOME_RECENT_PLAYLIST -> mType = "Recent Playlist"
            else -> {}
        }
        // Also required; the list becomes the request query map and, comma-joined, the media types
        // sent by recentDeleteAll.
        mMediaMultiFilter = intent.getStringArrayListExtra(MEDIA_MULTI_FILTER) as ArrayList<String>

        mTvSubTitle = findViewById(R.id.tv_sub_header)
        mTvEmpty = findViewById(R.id.tv_empty)

        mTvAllSelect = findViewById(R.id.tv_all_select)
        mTvAllDelete = findViewById(R.id.tv_all_delete)
        mTvAllSelect.setOnClickListener(this)
        mTvAllDelete.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_home).setOnClickListener(this)

        // Starts unselected, so the first tap on the all-select button selects every row.
        mTvAllSelect.isSelected = false
        mTvAllSelect.text = mContext?.getString(R.string.select_all)
        mTvSubTitle.text = mSubTitle
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // All list wiring is skipped when the base class gives no RecyclerView.
        val rv = mRv
        if (rv != null) {
            rv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            rv.addOnScrollListener(onScrollListener)
            // The adapter needs a context; if mContext is null the adapter stays null and every
            // mAdapter?. call below does nothing.
            if (mContext != null) mAdapter = TotalHomeRecentDeleteAdapter(mContext!!)
            rv.adapter = mAdapter
        }

        if (mType != null) {
            // The first load is a refresh, which clears any adapter data.
            getRecentCall(true, mType!!)
        }
    }

    /**
     * Loads the next page of recent items of the given type.
     */
    private fun getRecentCall(isRefresh: Boolean, pType: String) {
        // After the last page has arrived, further calls are ignored.
        if (mIsLast) {
            return
        }
        val roseClientRx: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = Util.getRoseMemberHeaderMap(mContext)
        val query = Util.getQueryMap(mMediaMultiFilter)

        // A refresh drops the old TotalHomeSubMenu so that the first response builds a new one.
        if (isRefresh) {
            mAdapter?.data = null
        }

        // Maps the label to the request's type value; "Recent Track" and any other label fall
        // through to "track".
        var type = "track"
        when (pType) {
            "Recent Playlist" -> {
                type = "playlist"
            }
            "Recent Album" -> {
                type = "album"
            }
            "Recent Artist" -> {
                type = "artist"
            }
        }
        setRequestListView()
        // Disposes the pending subscription so only the newest request updates the list.
        getDataObservable?.dispose()
        getDataObservable = roseClientRx.requestGetRecent(map, type, "", query, pageNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: Response<RoseMemberRecentResponse> ->
                    setCompleteListView()

                    //=====================================================================================
                    // 1. 정상적인 응답값이 넘어왔는가?
                    // 2. 응답값이 정상인가? (totalCount > 0)
                    //=====================================================================================
                    if (!response.isSuccessful || response.code() != 200 || response.body()!!.totalCount <= 0) {
                        // An unsuccessful response or a totalCount of zero shows the empty message
                        // and leaves pageNo unchanged.
                        setEmptyView()
                        return@subscribe
                    }

                    if (response.body() == null) {
                        return@subscribe
                    }
                    // Recorded before the rows are added, so the scroll listener sees the
                    // final-page state as soon as this page is shown.
                    mIsLast = response.body()!!.last
                    // The first page after a refresh creates the container, labelled with pType.
                    if (mAdapter?.data == null) {
                        mAdapter?.data = TotalHomeSubMenu(pType)
                    }

                    mAdapter?.data?.totalcount = response.body()!!.totalCount.toString()
                    // All four lists are created only while the adapter reports zero rows; later
                    // pages reuse them, so addAll appends. Tracks live in the tracks list of a
                    // single RoseMemberPlayListItem at index 0 of the URL list.
                    if (response.body()!!.totalCount > 0 &&
                        mAdapter != null && mAdapter!!.itemCount == 0) {
                        mAdapter?.data?.recentAlbum = ArrayList()
                        mAdapter?.data?.artists = ArrayList()
                        mAdapter?.data?.recentPlaylist = ArrayList()
                        val item = RoseMemberPlayListItem()
                        item.tracks = ArrayList()
                        mAdapter?.data?.set_URLS(ArrayList())
                        mAdapter?.data?.get_URLS()?.add(item)
                    }

                    // selectCheck receives isRefresh, the number of rows just added and the
                    // current state of the all-select button.
                    val isAllSelect = mTvAllSelect.isSelected
                    when (pType) {
                        "Recent Playlist" -> {
                            val playlist = response.body()!!.recentList
                            if (playlist != null) {
                                mAdapter?.data?.recentPlaylist?.addAll(playlist)
                                mAdapter?.selectCheck(
                                    isRefresh,
                                    playlist.size,
                                    isAllSelect
                                )
                            }
                        }
                        "Recent Album" -> {
                            val albums = response.body()!!.recentList
                            if (albums != null) {
                                mAdapter?.data?.recentAlbum?.addAll(albums)
                                mAdapter?.selectCheck(
                                    isRefresh,
                                    albums.size,
                                    isAllSelect
                                )
                            }
                        }
                        "Recent Artist" -> {
                            // Artist pages arrive in artistDtos rather than recentList.
                            val artist = response.body()!!.artistDtos
                            if (artist != null) {
                                mAdapter?.data?.artists?.addAll(artist)
                                mAdapter?.selectCheck(
                                    isRefresh,
                                    artist.size,
                                    isAllSelect
                                )
                            }
                        }

                        else -> {
                            // Every label other than the three above reads the tracks list,
                            // appended into the item at index 0.
                            val tracks = response.body()!!.tracks
                            if (tracks != null) {
                                val RoseMemberPlayListItem = RoseMemberPlayListItem()
                                RoseMemberPlayListItem.tracks = response.body()!!.tracks
                                mAdapter?.data?.get_URLS()?.get(0)?.tracks?.addAll(tracks)
                                mAdapter?.selectCheck(
                                    isRefresh,
                                    tracks.size,
                                    isAllSelect
                                )
                            }
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                    // Advanced only here, so a failed or empty response requests the same page
                    // again next time.
                    ++pageNo
                }
            ) { error: Throwable -> onError(error) }
    }

    /**
     * Deletes all recent items of the current type
     */
    private fun recentDeleteAll() {
        val serviceClient: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val headers = Util.getRoseMemberHeaderMap(mContext)
        // Same label-to-type mapping as getRecentCall, with "track" as the fallback.
        var deleteType = "track"
        when (mType) {
            "Recent Playlist" -> {
                deleteType = "playlist"
            }
            "Recent Album" -> {
                deleteType = "album"
            }
            "Recent Artist" -> {
                deleteType = "artist"
            }
        }

        setRequestListView()
        // Finishes the screen only on success. On error the progress bar is hidden and
        // onError clears mNetworkRequesting.
        getDataObservable =
            serviceClient.requestRecentDeleteAll(headers, deleteType, getMediaTypes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { finish() }
                ) { error: Throwable -> onError(error) }
    }

    private fun getMediaTypes(): String {
        // Joins the filter entries with commas; for ["A","B"] it builds "A,B," and then drops the
        // trailing comma to get "A,B". An empty filter yields an empty result.
        var medias = ""
        if (mMediaMultiFilter != null && mMediaMultiFilter.size > 0) {
            for (media in mMediaMultiFilter) {
                medias = "$medias$media,"
            }
            medias = medias.substring(0, medias.length - 1)
        }
        return medias
    }

    /**
     * It will delete only the checked item from the screen
     */
    private fun recentDelete() {
        val serviceClient: RoseMemberAPI.RoseClientRx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val headers = Util.getRoseMemberHeaderMap(mContext)
        // Each type also picks the body key that holds the ids, for example "albumIds" for albums.
        var deleteType = "track"
        var deleteId = "trackIds"
        when (mType) {
            "Recent Playlist" -> {
                deleteType = "playlist"
                deleteId = "playlistIds"
            }
            "Recent Album" -> {
                deleteType = "album"
                deleteId = "albumIds"
            }
            "Recent Artist" -> {
                deleteType = "artist"
                deleteId = "artistIds"
            }
        }
        // Comma-joined ids of the checked rows, built by deleteIds.
        val datas = deleteIds
        // With no ids no request is sent and the screen stays open.
        if (datas.isNotEmpty()) {
            val body: MutableMap<String, String> = HashMap()
            // The body has a single entry mapping the type's id key to the joined ids.
            body[deleteId] = datas

            setRequestListView()
            getDataObservable = serviceClient.requestRecentDelete(headers, deleteType, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { finish() }
                ) { error: Throwable -> onError(error) }
        }
    }

    /**
     * Reads the adapter's selected positions and, from the first non-empty list in the order
     * album, artist, playlist, track, joins the ids at those positions. Only the list for the
     * current label is filled by getRecentCall, so that is the one read. For example, positions
     * [0, 2] over albums with ids 5, 7, 9 give "5,9".
     */
    private val deleteIds: String
        get() {
            var result = ""
            if (mAdapter != null && mAdapter!!.mData != null) {
                val pos = mAdapter!!.selectIndexArr!!.toIntArray()
                val data = mAdapter!!.mData!!
                if (data.recentAlbum != null && data.recentAlbum!!.size > 0) {
                    val list = data.recentAlbum!!
                    for (i in pos) {
                        // Album and playlist rows take the id from a nested object, while artist
                        // and track rows use their own id.
                        result += """${list[i].album?.id},"""
                    }
                } else if (data.artists != null && data.artists!!.size > 0) {
                    val list = data.artists!!
                    for (i in pos) {
                        result += """${list[i].id},"""
                    }
                } else if (data.recentPlaylist != null && data.recentPlaylist!!.size > 0) {
                    val list = data.recentPlaylist!!
                    for (i in pos) {
                        result += """${list[i].playlist?.id},"""
                    }
                } else if (data.get_URLS() != null && data.get_URLS()!!.size != 0 &&
                    data.get_URLS()!![0]!!.tracks != null && data.get_URLS()!![0]!!.tracks!!.size > 0
                ) {
                    val list = data.get_URLS()!![0]!!.tracks!!
                    for (i in pos) {
                        result += """${list[i].id},"""
                    }
                }
            }
            if (result.isNotEmpty()) {
                // Drops the trailing comma left by the loop.
                result = result.substring(0, result.length - 1)
            }
            return result
        }

    /**
     * Update tne network progress when its requesting the API calling
     */
    private fun setRequestListView() {
        // Marks a request as in flight and hides the empty message while the progress bar shows.
        mNetworkRequesting = true
        mTvEmpty.visibility = View.GONE

        if (mPbLoading != null) {
            mPbLoading!!.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the empty list message
     */
    private fun setEmptyView() {
        // Does not touch mNetworkRequesting; in getRecentCall it runs after setCompleteListView
        // has already cleared it.
        mTvEmpty.setText(R.string.list_empty)
        mTvEmpty.visibility = View.VISIBLE

        if (mPbLoading != null) {
            mPbLoading!!.visibility = View.GONE
        }
    }

    /**
     * Hides the progress and empty views once a request has completed
     */
    private fun setCompleteListView() {
        // Clears the in-flight flag first, so the scroll listener may load the next page once this
        // one is shown.
        mNetworkRequesting = false
        mTvEmpty.visibility = View.GONE
        if (mPbLoading != null) {
            mPbLoading!!.visibility = View.GONE
        }
    }

    /**
     * Logs the error and hides the progress bar
     */
    private fun onError(e: Throwable) {
        e.printStackTrace()
        // Clears the in-flight flag so the scroll listener can retry the same page.
        mNetworkRequesting = false

        if (mPbLoading != null) {
            mPbLoading!!.visibility = View.GONE
        }
    }

    /**
     * Handles the select, delete, back and home clicks
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.tv_all_select) {
            // Toggles relative to the button's current selected state and applies the new value to
            // every row before the label changes.
            val isAllSelect = !mTvAllSelect.isSelected
            if (mAdapter != null) {
                mAdapter!!.setAllSelect(isAllSelect)
            }
            mTvAllSelect.isSelected = isAllSelect
            // The label shows R.string.select_non while the button is selected and
            // R.string.select_all otherwise.
            mTvAllSelect.text = (if (mTvAllSelect.isSelected) mContext?.getString(R.string.select_non) else
                mContext?.getString(R.string.select_all))
        } else if (id == R.id.tv_delete) {
            // The confirmation dialog opens only when at least one row is checked.
            if (mAdapter == null || !mAdapter!!.isItemSelected) {
                return
            }
            val context = mContext ?: return
            val dialog = CustomBaseDialog(
                context, CustomBaseDialog.TYPE.TYPE_RECENT_DELETE
            )
            dialog.setListener(object : CustomBaseDialog.OnClickListener {
                override fun onClick() {
                    // Confirming deletes only the checked rows, then closes the screen on success.
                    recentDelete()
                }
            })
            dialog.show()
        } else if (id == R.id.tv_all_delete) {
            // Unlike single delete, delete-all needs no selection; confirming sends the current
            // type and media filter.
            val context = mContext ?: return
            val dialog = CustomBaseDialog(
                context, CustomBaseDialog.TYPE.TYPE_RECENT_ALL_DELETE
            )
            dialog.setListener(object : CustomBaseDialog.OnClickListener {
                override fun onClick() {
                    recentDeleteAll()
                }
            })
            dialog.show()
        } else if (id == R.id.ll_back) {
            finish()
        } else if (id == R.id.iv_home) {
            // Sends a broadcast with a BR_KEY extra naming the home command event; this screen
            // itself stays open.
            val mIntent = Intent("com.renmeren.common.ACTION_ROSE_SERVICE")
            mIntent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT")
            mContext?.sendBroadcast(mIntent)
        }
    }

    companion object {
        /**
         * Intent extra keys that callers must use; TYPE_2 is stored under "type".
         */
        const val SUB_TITLE = "sub_title"
        const val TYPE_2 = "type"
        const val MEDIA_MULTI_FILTER = "media_multi_filter"
    }
}
