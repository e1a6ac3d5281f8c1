/*
 * Lets the user edit one playlist passed in as serialized text through the PLAYLIST_DATA extra:
 * its title, comment, tags, share type and track list. The editor works in this order: onCreate
 * parses the extra, init wires the views, initData fills the fields, and getData loads tracks and
 * a music check together. Their results feed the adapter and the share UI. Every network call
 * shares the single getDataObservable slot, so each new request disposes the previous one. Saving
 * rebuilds a RoseMemberPlayListItem from the fields and the adapter order, sends it, then notifies
 * other components and closes.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.BaseActivity
import com.renmeren.rosequeue.common.ItemDecorationStaggeredColumns
import com.renmeren.rosequeue.common.ItemMoveCallback
import com.renmeren.rosequeue.eventbus.BusProvider
import com.renmeren.rosequeue.eventbus.RoseUserUpdateEvent
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberListItemData
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListResponse
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.network.rosemember.RoseResponseState
import com.renmeren.rosequeue.ui.adapter.TotalHomePlaylistTagAdapter
import com.renmeren.rosequeue.ui.adapter.TotalHomeTrackAdapter
import com.renmeren.rosequeue.ui.dialog.CustomBaseDialog
import com.renmeren.rosequeue.utils.Util

import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class PlaylistEditActivity : BaseActivity(), View.OnClickListener {

    private var mPlaylistItem: RoseMemberPlayListItem? = null
    private lateinit var tvAllOpen: TextView

    /**
     * Holds one of "ALL", "PRIVATE" or "FRIEND". openSetting maps it onto the three selectable
     * rows. The music check forces "ALL" down to "FRIEND".
     */
    var mShareType: String = "ALL"
    private lateinit var mRvList: RecyclerView
    private lateinit var mRvTagList: RecyclerView
    private lateinit var mAdapter: TotalHomeTrackAdapter
    private lateinit var mLlAllOpen: LinearLayout
    private lateinit var mLlPrivate: LinearLayout
    private lateinit var mLlFriendOpen: LinearLayout
    private lateinit var mIvThumb: ImageView
    private lateinit var mEtTitle: EditText
    private lateinit var mEtComment: EditText
    private lateinit var mEtTag: EditText
    private lateinit var mPbLoading: ProgressBar

    /**
     * One slot shared by getData, requestMusicCheck and requestSaveCall. Storing a new
     * subscription here after disposing the old one means only the latest request can deliver a
     * result.
     */
    private var getDataObservable: Disposable? = null
    private var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * Set only by onHandleItem. requestSaveCall refuses to send until it is true, so a save never
     * carries the empty track list the adapter starts with.
     */
    private var mIsTrackLoaded = false

    /**
     * Mirrors the server's music-check result. When true, the "ALL" share option is refused in
     * onClick and its label colour changes in musicCheckUi.
     */
    var mIsMusicData = false

    companion object {
        const val PLAYLIST_DATA = "PLAYLIST_DATA"

        const val EDIT_TITLE_MAX_LENGHT: Int = 50
        const val EDIT_COMMENT_MAX_LENGHT: Int = 500
    }

    private val mAdapterListener = object :
        TotalHomeTrackAdapter.OnPlaylistItemClickListener {
        // Only in MULTI state does a tap toggle the row's selection flag. onHandleItem and the
        // delete flow always put the adapter in MULTI.
        override fun onItemClick(position: Int) {
            when (mAdapter.mCurrentState) {
                QueueActivity.STATE.MULTI -> {
                    mAdapter.mIsSelectArr[position] = !mAdapter.mIsSelectArr[position]
                    mAdapter.notifyItemChanged(position)
                }
                else -> {

                }
            }
        }

        override fun onMenuClick(item: RoseMemberTrackItem, position: Int) {

        }

        override fun onItemMove(fromPos: Int, targetPos: Int) {

            // The thumbnail comes from mArr[0], so it only needs reloading when a drag moves a row
            // into or out of the first position.
            if (fromPos == 0 || targetPos == 0) {
                setThumbnailUpdate()
            }
        }

        override fun onItemMoveEnd(trackId: Int?, targetTrackId: Int?) {

        }

        override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
            mItemTouchHelper?.startDrag(viewHolder)
        }
    }

    // < Property Create >
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_playlist_edit)
        // If the extra is absent, the let returns null and the elvis branch finishes the activity.
        // Otherwise Util.readTextFile turns the text into a RoseMemberPlayListItem.
        intent.getStringExtra(PLAYLIST_DATA)?.let {
            mPlaylistItem = Util.readTextFile<RoseMemberPlayListItem>(
                it,
                mPlaylistItem,
                object : TypeToken<RoseMemberPlayListItem>() {}.type
            )
        } ?: finish()
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.playlist_modify)

        mLlAllOpen = findViewById<LinearLayout>(R.id.ll_all_open)
        mLlPrivate = findViewById<LinearLayout>(R.id.ll_private)
        mLlFriendOpen = findViewById<LinearLayout>(R.id.ll_friend_open)
        mIvThumb = findViewById<ImageView>(R.id.iv_thumb)
        tvAllOpen = findViewById<TextView>(R.id.tv_all_open)
        mEtTitle = findViewById<EditText>(R.id.et_title)
        mEtComment = findViewById<EditText>(R.id.et_comment)
        mEtTag = findViewById<EditText>(R.id.et_tag)
        mPbLoading = findViewById<ProgressBar>(R.id.pb_loading)

        // Both limits are registered here, and the toast in setFilter picks its message by
        // comparing against these exact constants.
        setFilter(mEtTitle, EDIT_TITLE_MAX_LENGHT)
        setFilter(mEtComment, EDIT_COMMENT_MAX_LENGHT)
        initData()
        initList()
        initTagList()

        // The playlist's stored trackCount sizes the track request, and the !! throws if it is
        // null. This runs after initList, because onHandleItem writes into mAdapter.
        getData(mPlaylistItem?.trackCount!!)

        mLlAllOpen.setOnClickListener(this)
        mLlPrivate.setOnClickListener(this)
        mLlFriendOpen.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_complete).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_home).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
    }

    private fun initList() {
        mRvList = findViewById(R.id.rv_list)
        mRvList.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // The adapter receives mPbLoading as well as the listener. mAdapterListener routes drag
        // starts back to mItemTouchHelper, which exists once the next lines run.
        mAdapter = TotalHomeTrackAdapter(mContext!!, mPbLoading, mAdapterListener)

        val callback = ItemMoveCallback(mAdapter)
        mItemTouchHelper = ItemTouchHelper(callback)
        (mItemTouchHelper as ItemTouchHelper).attachToRecyclerView(mRvList)
        mRvList.adapter = mAdapter
    }

    private fun initTagList() {
        val adapter = TotalHomePlaylistTagAdapter(mContext!!, object : TotalHomePlaylistTagAdapter.OnItemClickListener {
            // A picked tag fills an empty field, or is appended after a comma. If the text already
            // ends with a comma, none is added. The duplicate check is a substring test on the
            // whole field.
            override fun onItemClick(tag: String) {

                //태그가 있을 경우. ","로 되어 있으면 , 뒤에 넣기
                if (mEtTag.text.toString()
                        .isEmpty()
                ) {
                    mEtTag.setText(tag)
                } else {
                    val tagStr = mEtTag.text.toString()
                    if (tagStr.contains(tag)) {
                        //이미 추가됬습니다.
                        Util.showToast(mContext!!, R.string.playlist_tag_already_added)
                    } else {
                        if (tagStr.endsWith(",")) {
                            mEtTag.setText("$tagStr${tag}")
                        } else {
                            mEtTag.setText("$tagStr,${tag}")
                        }
                    }
                }
            }
        })

        mRvTagList = findViewById<RecyclerView>(R.id.rv_tag_list)

        val columns = 3
        // Three rows in a horizontally scrolling staggered grid.
        setStaggeredLayoutManager(columns)

        mRvTagList.adapter = adapter
    }

    private fun setStaggeredLayoutManager(columns: Int) {
        mRvTagList.layoutManager = StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.HORIZONTAL)

        // The layout manager was assigned just above with a non-zero span count, so this block
        // runs on every call.
        if (mRvTagList.layoutManager is StaggeredGridLayoutManager
            && (mRvTagList.layoutManager as StaggeredGridLayoutManager).spanCount != 0
        ) {
            // Removing an existing single decoration and then adding one when none remain keeps
            // exactly one spacing decoration, even if this method runs again. With two or more
            // decorations, neither branch runs.
            if (mRvTagList.itemDecorationCount == 1) {
                //아이템 장식 삭제
                mRvTagList.removeItemDecorationAt(0)
            }
            if (mRvTagList.itemDecorationCount == 0) {
                //아이템 장식 추가
                val spacing: Int = Util.dpToPixel(mContext!!, R.dimen.px_15)
                mRvTagList.addItemDecoration(ItemDecorationStaggeredColumns(columns, spacing))
            }
        }
    }

    private fun initData() {
        mPlaylistItem?.let {
            mEtTitle.setText(it.title)
            mEtComment.setText(it.comment)
            // A missing share value defaults to "ALL" before openSetting highlights a row.
            mShareType = it.share ?: "ALL"
            openSetting()

            it.tags
                ?.let { tagArr ->
                    if (tagArr.isNotEmpty()) {
                        // Builds the editable tag text in the form getTagArr parses. For tags
                        // [rock, "", jazz] the loop yields "#rock,#jazz,", which skips the empty
                        // tag. The trailing comma is then cut, giving "#rock,#jazz".
                        var tagStr = ""
                        for (tag in tagArr) {
                            if (tag.isNotEmpty()) {
                                tagStr = "${tagStr}#${tag}${","}"
                            }
                        }

                        if (tagStr.isNotEmpty()) {
                            tagStr = tagStr.substring(0, tagStr.length - 1)
                            mEtTag.setText(tagStr)
                        }
                    }
                }
        }
    }

    private fun openSetting() {
        // All three rows are cleared first, so exactly one stays selected for a known value. An
        // unknown value leaves none selected.
        mLlAllOpen.isSelected = false
        mLlPrivate.isSelected = false
        mLlFriendOpen.isSelected = false

        when (mShareType) {
            "ALL" -> mLlAllOpen.isSelected = true
            "PRIVATE" -> mLlPrivate.isSelected = true
            "FRIEND" -> mLlFriendOpen.isSelected = true
        }
    }

    private fun setFilter(et: EditText, maxLength: Int) {
        // Order matters: the toast filter sees the edit before LengthFilter trims it.
        val filters = arrayOfNulls<InputFilter>(2)

        filters[0] = InputFilter { source, start, end, dest, dstart, dend ->
            if (maxLength == dend) {
                when (maxLength) {
                    EDIT_TITLE_MAX_LENGHT -> {
                        Util.showToast(mContext!!, R.string.user_playlist_title_max_length)
                    }
                    EDIT_COMMENT_MAX_LENGHT -> {
                        Util.showToast(mContext!!, R.string.user_playlist_memo_max_length)
                    }
                }
            }
            // Returning source unchanged accepts the edit as typed, so this filter only adds the
            // toast.
            source
        }

        //글자 수 제한
        filters[1] = InputFilter.LengthFilter(maxLength)

        et.filters = filters
    }

    /**
     * Reverses initData's formatting. Only pieces starting with "#" survive, with the "#"
     * stripped. For "#rock,jazz,#pop" this gives [rock, pop], and for "rock" it gives an empty
     * list.
     */
    private fun getTagArr(): ArrayList<String> {
        var tagArr: ArrayList<String> = ArrayList()

        if (mEtTag.text.toString().isNotEmpty()) {
            if (mEtTag.text.contains(",")) {
                var tagStr = mEtTag.text.toString()
                tagStr.split(",")
                    .let { strArr ->
                        for (tag in strArr) {
                            if (tag.isNotEmpty() && tag.startsWith("#")) {
                                tagArr.add(tag.substring(1))
                            }
                        }
                    }
            } else {
                //, 가 안 들어가있는 경우
                var tagStr = mEtTag.text.toString()
                if (tagStr.startsWith("#")) {
                    tagArr.add(tagStr.substring(1))
                }
            }
        }

        return tagArr
    }

    private fun setThumbnailUpdate() {
        // Falls back to an empty string when the list is empty or the first track has no URL.
        // Glide then shows the error drawable set below.
        var thumUrl = if (
            mAdapter.mArr.size > 0
            && mAdapter.mArr[0].thumbnailUrl != null
        ) {
            mAdapter.mArr[0].thumbnailUrl
        } else {
            ""
        }

        Glide.with(mContext!!)
            .load(thumUrl)
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.music_ic_def_45)
                    .error(R.drawable.music_ic_def_45)
            )
            .transition(DrawableTransitionOptions().crossFade())
            .thumbnail(0.7f)
            .into(mIvThumb)
    }

    // < Response Data Process >
    private fun getData(trackCount: Int) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val headerMap = Util.getRoseMemberHeaderMap(mContext)
        // Cancels any earlier request in the shared slot before a new one starts.
        getDataObservable?.dispose()
        mPbLoading.visibility = View.VISIBLE
        // zip emits only after both the music check and the track request have responded.
        // onDataComplete combines them on the io thread, and onHandleItem applies the result on
        // the main thread. If either request fails, onError hides the progress bar and the adapter
        // stays unloaded.
        getDataObservable = Observable.zip(
            rx.requestPlaylistMusicCheck(headerMap, mPlaylistItem!!.id.toString())
                .subscribeOn(Schedulers.io()),
            rx.requestGetPlaylistTrack(
                headerMap,
                mPlaylistItem!!.id.toString(),
                0,
                trackCount
            )
                .subscribeOn(Schedulers.io()),
            BiFunction { result1: Response<RoseResponseState>,
                         result2: Response<RoseMemberPlayListResponse> ->
                onDataComplete(result1, result2)
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: ArrayList<RoseMemberTrackItem> ->
                    onHandleItem(result)
                },
                { error: Throwable -> onError(error) }
            )
    }

    /**
     * Runs off the main thread inside the zip. It only updates mIsMusicData and mShareType,
     * leaving views to onHandleItem. A failed or non-200 response on either side simply
     * contributes nothing, so a failed track call yields an empty list.
     */
    fun onDataComplete(
        musicCheck: Response<RoseResponseState>,
        tracks: Response<RoseMemberPlayListResponse>
    ): ArrayList<RoseMemberTrackItem> {
        var arrData: ArrayList<RoseMemberTrackItem> = ArrayList()

        if (musicCheck.isSuccessful && musicCheck.code() == 200) {
            musicCheck.body()?.let {
                mIsMusicData = it.result
                // A playlist holding music data cannot be shared with "ALL", so the share type
                // drops to "FRIEND".
                if (mShareType == "ALL" && mIsMusicData) {
                    mShareType = "FRIEND"
                }
            }
        }

        if (tracks.isSuccessful && tracks.code() == 200) {
            ((tracks.body() as RoseMemberPlayListResponse).playlist)?.let {
                it.tracks?.let {
                    arrData = it
                }

            }
        }

        return arrData
    }

    fun onHandleItem(pArr: ArrayList<RoseMemberTrackItem>) {
        // Replaces the adapter's list and marks tracks as loaded, which unlocks saving. It then
        // refreshes the label colour and the thumbnail from the new first track.
        mAdapter.mArr = pArr
        mIsTrackLoaded = true
        mAdapter.setCurrentState(QueueActivity.STATE.MULTI)
        mAdapter.notifyDataSetChanged()
        musicCheckUi()
        setThumbnailUpdate()
        mPbLoading.visibility = View.GONE
    }

    private fun deleteTrack(pTrackArr: ArrayList<RoseMemberTrackItem>) {
        // On success, other components are notified, the music check is re-run because the track
        // set changed, and the thumbnail is reloaded.
        RoseMemberCall.setPlayListTrackDelete(mContext!!, mPlaylistItem?.id, pTrackArr, object : RoseMemberCall.onCallNetworkListener{
            override fun onSuccess(networkResponse: Response<*>) {
                //음악리스트 재조회
                onPlaylistChangeUpdate()
                requestMusicCheck()
                setThumbnailUpdate()
            }

            override fun onFail() {

            }
        })
    }

    private fun requestSaveCall() {
        // Retrofit Field
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)

        // Header Field 설정
        val headerMap = Util.getRoseMemberHeaderMap(mContext)
        // Saving waits until the track list has been loaded into the adapter.
        if (!mIsTrackLoaded) {
            // The return comes before the dispose, so an unfinished load is left running.
            return
        }
        // Disposing here stops a still-running music check from changing mShareType after the
        // request body is built.
        getDataObservable?.dispose()

        // The title is trimmed only for this emptiness check. The untrimmed text is what gets
        // sent.
        if (mEtTitle.text.trim().isEmpty()) {
            //입력하세요.
            Util.showToast(mContext!!, R.string.playlist_name_hint)
            return
        }

        var tagArr: ArrayList<String> = getTagArr()

        var playlistInfo = RoseMemberPlayListItem()
        var type = mPlaylistItem?.type
        playlistInfo.type = type
        playlistInfo.share = mShareType
        playlistInfo.title = mEtTitle.text.toString()
        playlistInfo.comment = mEtComment.text.toString()
        playlistInfo.tags = tagArr
        var dataInfo = RoseMemberListItemData()
        mPlaylistItem?.id?.let {
            playlistInfo.id = it // 컬렉션 id
        }
        playlistInfo.clientKey = mPlaylistItem?.clientKey

        playlistInfo.tracks = mAdapter.mArr

        mPbLoading.visibility = View.VISIBLE

        // sort counts down from the list size, so the top row ranks highest. Three tracks get 3, 2
        // and 1 in on-screen order, which captures any drag reordering.
        playlistInfo.tracks?.let {
            var size = it.size
            for (i in 0 until size) {
                it[i].sort = size - i
            }
        }

        dataInfo.playlist = playlistInfo

        // Replaced before sending, so onPlaylistChangeUpdate broadcasts and posts the edited
        // values rather than the originally loaded ones.
        mPlaylistItem = playlistInfo

        getDataObservable = rx.requestReplacePlaylist(headerMap, dataInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: Response<RoseResponseState> ->
                    onUserInfoData(result)
                },
                { error: Throwable -> onError(error) }
            )
    }

    internal fun onUserInfoData(result: Response<RoseResponseState>) {
        mPbLoading.visibility = View.GONE

        // Only a 200 response notifies others and closes the screen. Any other status just hides
        // the progress bar and keeps the edits on screen.
        if (result.isSuccessful && result.code() == 200) {
            onPlaylistChangeUpdate()
            Util.showToast(mContext, getString(R.string.playlist_edit_save))
            finish()
        }
    }

    internal fun onError(error: Throwable) {
        error.printStackTrace()
        mPbLoading.visibility = View.GONE
    }

    private fun onPlaylistChangeUpdate() {
        mPlaylistItem?.let {
            // 벅스, 타이달, 코부즈 재생목록이면 동기화 브로드캐스트 전송
            val playListType = it.type
            // The sync broadcast is sent only for these three play types with a non-empty
            // clientKey. The bus event below is posted for every playlist.
            if (playListType == ControlConst.PLAY_TYPE.BUGS.toString()
                || playListType == ControlConst.PLAY_TYPE.TIDAL.toString()
                || playListType == ControlConst.PLAY_TYPE.QOBUZ.toString()
            ) {
                if (!it.clientKey.isNullOrEmpty()) {
                    // The broadcast is skipped when Util.setDataFile returns null.
                    Util.setDataFile(it)?.let { base64 ->
                        val intent = Intent()
                        intent.action = "com.renmeren.common.ROSE_SYNC_SINGLE"
                        intent.putExtra("sync_type", 1)
                        intent.putExtra("sync_app_type", it.type)
                        intent.putExtra("Value", base64)
                        sendBroadcast(intent)
                    }
                }
            }
            BusProvider.getInstance().post(
                RoseUserUpdateEvent(
                    RoseUserUpdateEvent.TYPE.USER,
                    RoseUserUpdateEvent.STATE.PLAYLIST_LIST_REFRESH,
                    it
                )
            )
        }
    }


    private fun requestMusicCheck() {
        // Retrofit Field
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)

        // Header Field 설정
        val headerMap = Util.getRoseMemberHeaderMap(mContext)
        getDataObservable?.dispose()
        mPbLoading.visibility = View.VISIBLE
        // Re-runs only the music check, applying the same "ALL" to "FRIEND" rule and label colour
        // through onMusicHandleItem.
        getDataObservable =
            rx.requestPlaylistMusicCheck(headerMap, mPlaylistItem!!.id.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result: Response<RoseResponseState> ->
                        onMusicHandleItem(result)
                    },
                    { error: Throwable -> onError(error) }
                )
    }

    fun onMusicHandleItem(musicCheck: Response<RoseResponseState>) {
        if (musicCheck.isSuccessful && musicCheck.code() == 200) {
            mPbLoading.visibility = View.GONE
            musicCheck.body()?.let {
                mIsMusicData = it.result

                if (mShareType == "ALL" && mIsMusicData) {
                    mShareType = "FRIEND"
                }

                musicCheckUi()
            }
        }else{
            mPbLoading.visibility = View.GONE
        }
    }

    fun musicCheckUi() {
        if (mIsMusicData) {
            // The label is recoloured to show that "ALL" is unavailable. The row itself stays
            // clickable, and onClick rejects it with a toast.
            tvAllOpen.setTextColor(mContext!!.resources.getColor(R.color.menu_select))
        } else {
            tvAllOpen.setTextColor(mContext!!.resources.getColor(R.color.white))
        }
    }

    // < Move Activity Process>
    override fun goHomeDestory() {
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        v?.id?.let {
            when (it) {
                R.id.ll_all_open -> {
                    // Choosing "ALL" is blocked while the playlist holds music data, so the
                    // current share type stays unchanged.
                    if (mIsMusicData) {
                        Util.showToast(mContext, mContext?.getString(R.string.all_share_music_not_supported))
                        return
                    }

                    mShareType = "ALL"
                    openSetting()
                }
                R.id.ll_friend_open -> {
                    mShareType = "FRIEND"
                    openSetting()
                }
                R.id.ll_private -> {
                    mShareType = "PRIVATE"
                    openSetting()
                }
                R.id.rl_complete -> {
                    requestSaveCall()
                }
                R.id.iv_delete -> {

                    // With nothing selected, a toast asks for a selection and no dialog opens.
                    if (mAdapter.isItemSelected()) {
                        CustomBaseDialog(mContext!!, CustomBaseDialog.TYPE.TYPE_PLAYLIST_TRACK_DELETE).also { dialog ->
                            dialog.setListener(object : CustomBaseDialog.OnClickListener {
                                override fun onClick() {
                                    var mArray: ArrayList<RoseMemberTrackItem> = mAdapter.mArr
                                    var tempArray: ArrayList<RoseMemberTrackItem> = ArrayList()
                                    // Positions are removed from highest to lowest, so each
                                    // removeAt leaves the remaining lower positions pointing at
                                    // the same items. This assumes selectIndexArr lists them in
                                    // ascending order.
                                    mAdapter.selectIndexArr.toIntArray().apply {
                                        this.reverse()
                                    }
                                        .let { arrPos ->
                                            for (pos in arrPos) {
                                                tempArray.add(mArray[pos])
                                                // Only the adapter's list changes here. The server
                                                // copy is updated when requestSaveCall sends
                                                // mAdapter.mArr.
                                                mArray.removeAt(pos)
                                            }
                                        }
                                    mAdapter.mArr = mArray
                                    mAdapter.setCurrentState(QueueActivity.STATE.MULTI)
                                    mAdapter.notifyDataSetChanged()
                                }
                            })
                        }.show()
                    } else {
                        Util.showToast(mContext!!, getString(R.string.select_delete_list))
                    }
                }
            }

        }
    }

}
