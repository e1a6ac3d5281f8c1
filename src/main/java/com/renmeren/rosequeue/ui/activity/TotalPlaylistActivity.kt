/*
 * Lets the user choose one of their member playlists, or create a new one, to receive a set of
 * tracks handed over through the intent. The tracks are read from the file named in PLAYLIST_ARR
 * into mTrackArr. Playlists are fetched page by page with the current multi-filter selection, and
 * scrolling to the end of the horizontal list loads the next page. Clicking a playlist adds the
 * tracks directly, or first copies the playlist when it is a synced playlist whose service does
 * not match all the tracks (playlistCopyCall, then getPlaylistInfo, then requestCall). Listing,
 * copy and info requests share getDataObservable, so each new request disposes the one before it.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.remotecontrol.define.ControlConst.PLAY_TYPE
import com.renmeren.roseqobuz.data.QobuzTrack
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.async.RosePlaylistAsyncTask
import com.renmeren.rosequeue.async.RosePlaylistTrackAddAsyncTask
import com.renmeren.rosequeue.common.SharedPrefManager
import com.renmeren.rosequeue.data.AppleMusicData
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.bugs.BugsTrackData
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberListItemData
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListsResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlaylistCopyData
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlaylistCreateResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.ui.adapter.TotalPlaylistAddAdapter
import com.renmeren.rosequeue.ui.dialog.CreatePlayListDialog
import com.renmeren.rosequeue.ui.view.CusMultiFilterView
import com.renmeren.rosequeue.utils.Util
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class TotalPlaylistActivity : BaseListActivity(), View.OnClickListener {
    private var mAdapter: TotalPlaylistAddAdapter? = null
    private lateinit var mTvEmpty: TextView
    private var mCusMultiFilterView: CusMultiFilterView? = null

    /**
     * Set from the server's last flag; once true, getData returns at once until a filter change
     * resets it.
     */
    private var mIsLast = false
    /**
     * Keeps scroll paging from starting a second request while one is pending; setRequestListView
     * sets it, and setCompleteListView or onError clears it.
     */
    private var mNetworkRequesting = false
    /**
     * Page index sent to the server, starting at 0; it only advances after a successful, non-empty
     * page.
     */
    private var pageNo = 0
    /**
     * Comes from the intent; null, empty or "TOTAL" makes createPlaylist use "UNITED" as the new
     * playlist's type.
     */
    private var mType : String? = null
    /**
     * Stays empty when the intent has no PLAYLIST_ARR extra.
     */
    private var mTrackArr : ArrayList<RoseTrackItem> = arrayListOf()
    private var mSelectArr : ArrayList<String> = arrayListOf()
    /**
     * Holds the playlist being created so the async create callback can write the returned id into
     * it.
     */
    private var mPlaylistItem : RoseMemberPlayListItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        mType = intent.getStringExtra(PLAYLIST_TYPE)
        intent.getStringExtra(PLAYLIST_ARR)?.let {
            mTrackArr = Util.readTextFile(it, arrayListOf(), object : TypeToken<ArrayList<RoseTrackItem>>() {}.type)
        }
        // The saved filter selection is both shown in the filter view and turned into the query
        // map for each page request.
        mSelectArr = SharedPrefManager.getTotalHomeMultiFilter(this)
        mCusMultiFilterView = findViewById(R.id.cus_multi_filter_view)
        mCusMultiFilterView?.setListener(mMultiFilterListener)
        mCusMultiFilterView?.setData(supportFragmentManager, mSelectArr)
        mTvEmpty = findViewById(R.id.tv_empty)
        findViewById<View>(R.id.iv_add).setOnClickListener(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The list is only set up when mRv exists, but the first page is requested in any case;
        // the adapter is created before getData so that setClear and setData reach it.
        mRv?.let { rv ->
            rv.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            rv.addOnScrollListener(onScrollListener)
            mAdapter = TotalPlaylistAddAdapter(mContext!!, listener)
            rv.adapter = mAdapter
        }
        getData(true)
    }

    override fun bindingStart() {

    }

    /**
     * A filter change restarts paging; without resetting mIsLast, a filter change made after the
     * last page would load nothing.
     */
    private val mMultiFilterListener = object : CusMultiFilterView.OnClickListener {
        override fun onFilterChange(pSelectArr: ArrayList<String>) {
           mSelectArr = pSelectArr
            mIsLast = false
            pageNo = 0
            getData(true)
        }
    }

    private val listener = object : TotalPlaylistAddAdapter.OnPlaylistItemClickListener {
        override fun onPlaylistClick(pItem: RoseMemberPlayListItem) {
            if(playlistCopyCheck(pItem)) {
                playlistCopyCall(pItem)
            } else {
                requestCall(pItem)
            }
        }
    }

    // A synced playlist gets copied first when the tracks to add come from another service
    private fun playlistCopyCheck(pItem: RoseMemberPlayListItem) : Boolean {
        // Returns true only when the playlist has a last-update time, its type is one of the four
        // sync services, and at least one track's PLAY_TAG differs from that type. Example: a
        // TIDAL playlist with one QOBUZ-tagged track gives true and is copied, while an empty
        // track list gives false.
        val updateDate = pItem.lastUpdateDateTime
        return if(updateDate.isNullOrEmpty()) {
            false
        } else if(!isSyncApp(pItem.type)) {
            false
        } else {
            return if(isSyncAppData(pItem.type)) {
                false
            } else {
                true
            }
        }
    }

    /**
     * Compares against the string form of four PLAY_TYPE values; a null type never matches.
     */
    private fun isSyncApp(pMode : String?) : Boolean {
       return pMode == PLAY_TYPE.TIDAL.toString() || pMode == PLAY_TYPE.BUGS.toString() ||
               pMode == PLAY_TYPE.QOBUZ.toString() || pMode == PLAY_TYPE.APPLE_MUSIC.toString()
    }

    // True when every track belongs to the given service
    private fun isSyncAppData(pType : String?) : Boolean {
        // An empty track list counts as matching, so adding nothing never triggers a copy.
        if(mTrackArr.size <= 0) return true
        for(track in mTrackArr) {
            if(track.PLAY_TAG.toString() != pType) {
                return false
            }
        }
        return true
    }
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Loads the next page when the list is idle or being dragged and its last item is
            // visible. Example: with 10 items and last visible position 9, a new page is
            // requested; with a single item the itemCount - 1 > 0 check stops paging.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING ) {
                if ( recyclerView.adapter != null && recyclerView.adapter!!.itemCount - 1 > 0 &&
                    (recyclerView.adapter!!.itemCount - 1) == (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() &&
                    !mNetworkRequesting) {
                    getData(false)
                }
            }
        }
    }

    /**
     * Checks mIsLast before anything else, so even a refresh does nothing after the last page
     * unless the flag was reset. The request runs on the io scheduler and its result is delivered
     * on the main thread.
     */
    private fun getData(isRefresh : Boolean) {
        if(mIsLast) return
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = Util.getRoseMemberHeaderMap(mContext)

        // On refresh the adapter is cleared before the request so new pages are not appended to
        // stale ones.
        if(isRefresh) mAdapter?.setClear()
        setRequestListView()
        // Disposes any pending listing, copy or info subscription, so only the latest request's
        // result is handled.
        getDataObservable?.dispose()
        val observableGetData: Observable<Response<RoseMemberPlayListsResponse>> =
            rx.requestGetMemberPlaylist(map, RoseWareSharedProvider.getUserId(mContext),
                queryMap = Util.getQueryMap(mSelectArr), page = pageNo).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        getDataObservable = observableGetData.subscribe({
                result -> onHandleItem(result) }
        ) {
                throwable -> onError(throwable)
        }
    }

    /**
     * Appends the page and advances pageNo only on a 200 response with at least one playlist; a
     * 200 response with no playlists, or any other response, shows the empty text.
     */
    fun onHandleItem(result: Response<RoseMemberPlayListsResponse>) {
        setCompleteListView()
        if(result.isSuccessful && result.code() == 200) {
            if(result.body()!!.playlists!!.size > 0) {
                result.body()?.let {
                    mIsLast = it.last
                    mAdapter?.setData(it.playlists!!)
                }
                pageNo++
               return
            }
        }
        setEmptyView()
    }

    /**
     * True when any track is tagged "MUSIC"; createPlaylist uses this to pick "FRIEND" instead of
     * "ALL" sharing.
     */
    private fun isMusicData(): Boolean {
        if(mTrackArr.size <= 0) return false
        for(track in mTrackArr) {
            if(track.PLAY_TAG == "MUSIC") {
                return true
            }
        }
        return false
    }

    /**
     * Does nothing when the playlist id is null. A copy response with an id continues to
     * getPlaylistInfo for the copy. A missing body, a missing id or an error falls back to adding
     * the tracks to the original playlist.
     */
    private fun playlistCopyCall(pItem: RoseMemberPlayListItem) {
        pItem.id?.let { id ->
            val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
            val map = Util.getRoseMemberHeaderMap(mContext)
            getDataObservable?.dispose()
            val copyData = RoseMemberPlaylistCopyData()
            copyData.ids = arrayListOf(id.toLong())
            val observableGetData: Observable<Response<RoseMemberPlaylistCreateResponse>> =
                rx.requestCopyPlaylist(map, copyData).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread())
            getDataObservable = observableGetData.subscribe({
                result ->
                    run {
                        result.body()?.let {
                            it.id?.let { id ->
                                getPlaylistInfo(id.toString(), pItem)
                            } ?: run {
                                requestCall(pItem)
                            }
                        } ?: run {
                            requestCall(pItem)
                        }
                    }
                }) { requestCall(pItem) }
        }
    }

    /**
     * Loads the copied playlist and adds the tracks to it. Its type is set to "" first, so
     * requestCall's sync branch matches none of the four services and sends no sync broadcast. If
     * the body or playlist is missing, or the call fails, the original item is used instead.
     */
    private fun getPlaylistInfo(pId: String, pItem: RoseMemberPlayListItem) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val map = Util.getRoseMemberHeaderMap(mContext)
        getDataObservable?.dispose()
        val copyData = RoseMemberPlaylistCopyData()
        copyData.ids = arrayListOf(pId.toLong())
        val observableGetData: Observable<Response<RoseMemberPlayListResponse>> =
            rx.requestGetPlaylistTrack(map, pId).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread())
        getDataObservable = observableGetData.subscribe({
                result ->
            run {
                result.body()?.let {
                    it.playlist?.let { item ->
                        item.type = ""
                        requestCall(item)
                    } ?: run {
                        requestCall(pItem)
                    }
                } ?: run {
                    requestCall(pItem)
                }
            }
        }) { requestCall(pItem) }
    }

    /**
     * Requires pItem.id to be non-null. The converted tracks are stored on the item and sent by
     * the async task. On failure only the loading indicator is hidden and the activity stays open.
     */
    private fun requestCall(pItem: RoseMemberPlayListItem) {
        setRequestListView()
        mContext?.let { context ->
            pItem.tracks = Util.getTrackArr(context, mTrackArr)
            RosePlaylistTrackAddAsyncTask(context, pItem.id!!, Util.getTrackArr(context, mTrackArr), object : RosePlaylistTrackAddAsyncTask.OnFinishListener {
                override fun onFinish(isSuccess: Boolean) {
                    mPbLoading?.visibility = View.GONE
                    if(isSuccess) {
                        // Only items with a clientKey and one of the four sync types get a
                        // broadcast. Each type writes its own slim track list to a data file, and
                        // its path is sent through setSyncTrackAdd; if setDataFile returns null,
                        // nothing is broadcast.
                        if(!pItem.clientKey.isNullOrEmpty()) {
                            if(pItem.type == PLAY_TYPE.APPLE_MUSIC.toString()) {
                                Util.setDataFile(getAppleMusicTrackArr(mTrackArr))?.let { data -> setSyncTrackAdd(pItem, data) }
                            } else if(pItem.type == PLAY_TYPE.BUGS.toString()) {
                                Util.setDataFile(getBugsTrackArr(mTrackArr))?.let { data -> setSyncTrackAdd(pItem, data) }
                            } else if(pItem.type == PLAY_TYPE.TIDAL.toString()) {
                                Util.setDataFile(getTidalTrackArr(mTrackArr))?.let { data -> setSyncTrackAdd(pItem, data) }
                            } else if(pItem.type == PLAY_TYPE.QOBUZ.toString()) {
                                Util.setDataFile(getQobuzTrackArr(mTrackArr))?.let { data -> setSyncTrackAdd(pItem, data) }
                            }
                        }
                        // Success always shows the toast and closes the activity, whether or not a
                        // sync broadcast was sent.
                        Util.showToast(context, R.string.success_add_to_playlist)
                        finish()
                    }
                }
            }).execute()
        }
    }

    /**
     * Sends the ROSE_SYNC_SINGLE broadcast for tracks added to an existing playlist. It carries
     * sync_type 9, while the create paths use 3, together with the playlist type, id and data file
     * path.
     */
    private fun setSyncTrackAdd(pItem: RoseMemberPlayListItem?, pPath : String) {
        val i = Intent()
        i.action = "com.renmeren.common.ROSE_SYNC_SINGLE"
        i.putExtra("sync_type", 9)
        i.putExtra("sync_app_type", pItem?.type)
        i.putExtra("rose_playlist_id", pItem?.id?.toString())
        i.putExtra("Value", pPath)
        mContext?.sendBroadcast(i)
    }

    /**
     * Builds a new playlist whose clientKey is the current time in milliseconds and whose tracks
     * are sent with the create request. Example: mType "TIDAL" gives type TIDAL, while "TOTAL"
     * gives "UNITED".
     */
    private fun createPlaylist(title : String) {
        val item = RoseMemberPlayListItem()
        item.title = title
        item.clientKey = System.currentTimeMillis().toString()
        if(mType != "TOTAL" && !mType.isNullOrEmpty()) {
            item.type = mType
        } else {
            item.type = "UNITED"
        }
        if(isMusicData()) {
            item.share = "FRIEND"
        } else {
            item.share = "ALL"
        }
        item.tracks = Util.getTrackArr(mContext, mTrackArr)
        val data = RoseMemberListItemData()
        data.playlist = item
        mPlaylistItem = item
        // The loading indicator is hidden in the callback whether or not creation succeeded; on
        // failure the activity stays open.
        mPbLoading?.visibility = View.VISIBLE
        RosePlaylistAsyncTask(mContext, RosePlaylistAsyncTask.TYPE.CREATE, data, object : RosePlaylistAsyncTask.OnFinishListener {
            override fun onFinish(isSuccess: Boolean, response : RoseMemberPlaylistCreateResponse?) {
                mPbLoading?.visibility = View.GONE
                if(isSuccess) {
                    mContext?.let { context ->
                        mPlaylistItem?.let {
                            // Copies the server-assigned id into the stored item before it is
                            // written to the sync data file.
                            it.id = response?.id
                            Util.showToast(context, R.string.success_add_to_playlist)
                            // Only the four sync types broadcast the whole playlist item with
                            // sync_type 3; other types just show the toast and finish.
                            if(item.type == PLAY_TYPE.APPLE_MUSIC.toString()
                                || item.type == PLAY_TYPE.BUGS.toString()
                                || item.type == PLAY_TYPE.TIDAL.toString()
                                || item.type == PLAY_TYPE.QOBUZ.toString()) {
                                val data = Util.setDataFile(it)
                                if(data != null) {
                                    val i = Intent()
                                    i.action = "com.renmeren.common.ROSE_SYNC_SINGLE"
                                    i.putExtra("sync_type", 3)
                                    i.putExtra("sync_app_type", it.type)
                                    i.putExtra("Value", data)
                                    context.sendBroadcast(i)
                                }
                            }
                            finish()
                        }
                    }
                }
            }
        }).execute()
    }

    /**
     * Handles a create response. On success with no tracks to add it finishes at once. Otherwise
     * it sets the new id and tracks and adds them through RoseMemberCall. On success it shows the
     * toast, sends the same sync_type 3 broadcast for the four services, and finishes. On failure
     * only the loading indicator is hidden.
     */
    private fun onCreateHandler(result: Response<RoseMemberPlaylistCreateResponse>) {
        if(result.isSuccessful && result.code() == 200) {
            if(mTrackArr.size == 0) {
                finish()
                return
            }
            mContext?.let {  context  ->
                mPlaylistItem?.let { playlistItem ->
                    playlistItem.id = result.body()?.id
                    playlistItem.tracks = Util.getTrackArr(context, mTrackArr)
                    RoseMemberCall.setTrackAddCall(
                            context,
                            playlistItem,
                            object : RoseMemberCall.onCallNetworkListener {
                                override fun onSuccess(response: Response<*>) {
                                    Util.showToast(context, R.string.success_add_to_playlist)
                                    if(playlistItem.type == PLAY_TYPE.APPLE_MUSIC.toString()
                                        || playlistItem.type == PLAY_TYPE.BUGS.toString()
                                        || playlistItem.type == PLAY_TYPE.TIDAL.toString()
                                        || playlistItem.type == PLAY_TYPE.QOBUZ.toString()) {
                                        val data = Util.setDataFile(playlistItem)
                                        if(data != null) {
                                            val i = Intent()
                                            i.action = "com.renmeren.common.ROSE_SYNC_SINGLE"
                                            i.putExtra("sync_type", 3)
                                            i.putExtra("sync_app_type", playlistItem.type)
                                            i.putExtra("Value", data)
                                            context.sendBroadcast(i)
                                        }
                                    }
                                    finish()
                                }

                                override fun onFail() {
                                    mPbLoading?.visibility = View.GONE
                                }
                            }
                    )
                }
            }
        }
    }

    /**
     * Marks a request as pending so scroll paging pauses, and swaps the empty text for the loading
     * indicator.
     */
    private fun setRequestListView() {
        mNetworkRequesting = true
        mTvEmpty.visibility = View.GONE
        mPbLoading?.visibility = View.VISIBLE
    }

    /**
     * Does not touch mNetworkRequesting; onHandleItem calls setCompleteListView first, so the flag
     * is already cleared.
     */
    private fun setEmptyView() {
        mTvEmpty.setText(R.string.list_empty)
        mTvEmpty.visibility = View.VISIBLE
        mPbLoading?.visibility = View.GONE
    }

    private fun setCompleteListView() {
        mNetworkRequesting = false
        mTvEmpty.visibility = View.GONE
        mPbLoading?.visibility = View.GONE
    }

    /**
     * Clears the pending flag so a later scroll can retry; the empty text is not shown on errors.
     */
    fun onError(exception: Throwable) {
        exception.printStackTrace()
        mNetworkRequesting = false
        mPbLoading?.visibility = View.GONE
    }

    /**
     * Converts each track's inner track object to AppleMusicData and keeps only its id and type.
     * Entries with a null track, or whose conversion returns null, are skipped, so the result can
     * be shorter than the input.
     */
    private fun getAppleMusicTrackArr(pArr : ArrayList<RoseTrackItem>?) : ArrayList<AppleMusicData> {
        val trackArr : ArrayList<AppleMusicData> = arrayListOf()
        pArr?.let {
            for(item in it) {
                val appleMusicData = item.track?. let { track -> Util.setTransfromClass(track, AppleMusicData::class.java) }
                appleMusicData?.let {  data ->
                    AppleMusicData().let { trackItem ->
                        trackItem.id = data.id
                        trackItem.type = data.type
                        trackArr.add(trackItem)
                    }
                }
            }
        }
        return trackArr
    }

    /**
     * Same conversion for Bugs, keeping only track_id.
     */
    private fun getBugsTrackArr(pArr : ArrayList<RoseTrackItem>?) : ArrayList<BugsTrackData> {
        val trackArr : ArrayList<BugsTrackData> = arrayListOf()
        pArr?.let {
            for(item in pArr) {
                val bugsTrackData = item.track?.let { track -> Util.setTransfromClass(track, BugsTrackData::class.java) }
                bugsTrackData?.let { data ->
                    BugsTrackData().let { trackItem ->
                        trackItem.track_id = data.track_id
                        trackArr.add(trackItem)
                    }
                }
            }
        }
        return trackArr
    }

    /**
     * Same conversion for Tidal, keeping only id.
     */
    private fun getTidalTrackArr(pArr : ArrayList<RoseTrackItem>?) : ArrayList<TidalItems> {
        val trackArr : ArrayList<TidalItems> = arrayListOf()
        pArr?.let {
            for(item in pArr) {
                val tidalData = item.track?.let { track -> Util.setTransfromClass(track, TidalItems::class.java) }
                tidalData?.let { data ->
                    TidalItems().let { trackItem ->
                        trackItem.id = data.id
                        trackArr.add(trackItem)
                    }
                }
            }
        }
        return trackArr
    }

    /**
     * Same conversion for Qobuz, keeping only id.
     */
    private fun getQobuzTrackArr(pArr : ArrayList<RoseTrackItem>?) : ArrayList<QobuzTrack> {
        val trackArr : ArrayList<QobuzTrack> = arrayListOf()
        pArr?.let {
            for(item in pArr) {
                val qobuzData = item.track?.let { track -> Util.setTransfromClass(track, QobuzTrack::class.java) }
                qobuzData?.let { data ->
                    QobuzTrack().let { trackItem ->
                        trackItem.id = data.id
                        trackArr.add(trackItem)
                    }
                }
            }
        }
        return trackArr
    }

    companion object {
        /**
         * Intent extra keys: the playlist type string, and the path of the file that holds the
         * track list.
         */
        const val PLAYLIST_TYPE = "playlist_type"
        const val PLAYLIST_ARR = "playlist_arr"
    }

    override fun onClick(v: View?) {
        // The base class handles the click first; here only iv_add is handled, by opening the
        // create dialog and passing the entered title to createPlaylist.
        super.onClick(v)
        when(v?.id) {
            R.id.iv_add -> {
                mContext?.let { context ->
                    val dialog = CreatePlayListDialog(context)
                    dialog.setListener(object : CreatePlayListDialog.onFinishListener {
                        override fun onWorkFinish(title: String) {
                            createPlaylist(title)
                        }
                    })
                    dialog.show()
                }
            }
        }
    }
}
