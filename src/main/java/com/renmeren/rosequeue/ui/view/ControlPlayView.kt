/*
 * Shows the current playback state from a bound audio playback service and queue service, and
 * turns user taps into broadcasts or service calls. The host hands over the services through
 * onAudioServiceBinding, onQueueServiceBinding and onScenarioServiceBinding. update() then reads
 * mediaState, sets per-play-type visibility and colours through initType and appColorCheck, and
 * fills in the text, app icon, repeat/shuffle icons and seek bar. A receiver registered in
 * onFinishInflate responds to queue and audio events by toggling the play button and the loading
 * spinner and by scheduling update(). While the play button is selected and the view is attached,
 * mHandler re-reads the state every 500 ms; the owner must call onDestroy to unregister the
 * receiver.
 */
package com.renmeren.rosequeue.ui.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.ui.activity.BasePlayActivity
import com.renmeren.rosequeue.utils.TrackInfo
import com.renmeren.rosequeue.utils.Util
import com.renmeren.ui.CustomPlayView
import com.google.gson.Gson
import java.io.File

/**
 * The view is its own click listener, so every button is handled by one onClick that switches on
 * the view id.
 */
class ControlPlayView : RelativeLayout, View.OnClickListener {

    var mIvPrev: ImageView? = null
    var mIvNext: ImageView? = null
    var mAppIcon: ImageView? = null
    var mIvRepeat: ImageView? = null
    var mIvShuffle: ImageView? = null
    var mIvAudioQuality: ImageView? = null
    private var mIvAmazonHate: ImageView? = null
    private var mIvAmazonLike: ImageView? = null
    var mTvTitle: TextView? = null
    var mTvAlbum: TextView? = null
    var mTvArtistNm: TextView? = null
    var mTvTrackInfo: TextView? = null
    var mTvTrackInfoOrg: TextView? = null
    var mTvPlayingTime: TextView? = null
    var mTvTotalTime: TextView? = null
    var mRlSeek: RelativeLayout? = null
    var mSeekBar: SeekBar? = null
    var mPlayBtn: CustomPlayView? = null
    var mQueueService: IQueueService? = null
    var mScenarioService: IScenarioService? = null
    var audioPlaybackService: IRoseAudioPlaybackService? = null
    /**
     * Polling interval in milliseconds that startCheckTimer passes to mHandler, so the state is
     * refreshed twice a second.
     */
    val CHECK_PERION = 500
    /**
     * Compared with both the queue's shuffle value and mediaState.shuffleMode; only the value 1
     * counts as shuffle on.
     */
    val SHUFFLE_NORMAL = 1
    var REPEAT_NONE = 0
        private set
    /**
     * setRepeatMode compares repeat values against these constants: 1 picks the repeat-current
     * icon, 2 the repeat-all icon, and any other value keeps the default icon.
     */
    val REPEAT_CURRENT = 1
    val REPEAT_ALL = 2
    /**
     * Seek target captured while the user drags, in the seek bar's units, which are raw
     * curPosition values (for example 83500 for 83.5 s on millisecond sources). It is sent on
     * release.
     */
    var mPosOverride: Int = 0
    /**
     * Last state applied in the icon branch of update. Its playType picks the icon family in
     * setRepeatMode and the play type sent with a seek, and a change in it forces the app icon to
     * reload.
     */
    var currentStateItem = CurrentStateItem()
    /**
     * True while the play button shows its spinner; while it is set, the open-in-app click in
     * onClick is ignored.
     */
    var mIsLoading: Boolean = false
    var SHUFFLE_NONE = 0
        private set

    /**
     * Inflating with attachToRoot true makes the layout's children children of this view; the
     * lookups wait until onFinishInflate.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.custom_control_play, this, true)
    }

    /**
     * Looks up the children, wires all listeners and registers the receiver. Each registration
     * here must be balanced by one onDestroy call.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mRlSeek = findViewById(R.id.rl_seek)
        mTvTitle = findViewById(R.id.tv_current_title)
        mTvAlbum = findViewById(R.id.tv_current_album)
        mTvArtistNm = findViewById(R.id.tv_current_artistnm)
        mTvPlayingTime = findViewById(R.id.tv_current_time)
        mTvTotalTime = findViewById(R.id.tv_duration_time)
        mSeekBar = findViewById(R.id.sb_play_progress)
        mSeekBar?.setOnSeekBarChangeListener(onSeekBarChangeListener)
        mSeekBar?.setOnTouchListener(onSeekBarTouchListener)
        // The selected state is what lets a TextView's marquee ellipsizing scroll, when the layout
        // asks for it.
        mTvTitle?.setSelected(true)
        mPlayBtn = findViewById(R.id.play_btn)
        mTvTrackInfo = findViewById(R.id.tv_audioQuality)
        mTvTrackInfoOrg = findViewById(R.id.tv_audioQuality_org)
        mIvAudioQuality = findViewById(R.id.iv_audio_quality)
        mIvAmazonHate = findViewById(R.id.iv_amazon_hate)
        mIvAmazonLike = findViewById(R.id.iv_amazon_like)
        mAppIcon = findViewById(R.id.iv_app_icon)
        mIvPrev = findViewById(R.id.iv_prev)
        mIvNext = findViewById(R.id.iv_next)
        mIvShuffle = findViewById(R.id.iv_shuffle)
        mIvRepeat = findViewById(R.id.iv_repeat)
        mIvShuffle?.setOnClickListener(this)
        mIvRepeat?.setOnClickListener(this)
        mIvPrev?.setOnClickListener(this)
        mIvNext?.setOnClickListener(this)
        mPlayBtn?.setOnClickListener(this)
        mIvAmazonHate?.setOnClickListener(this)
        mIvAmazonLike?.setOnClickListener(this)

        // The expand icon and the top layout have no fields and are handled by the same onClick
        // branch.
        findViewById<View>(R.id.iv_expan).setOnClickListener(this)
        findViewById<View>(R.id.ll_top_layout).setOnClickListener(this)
        initReceiver()
    }

    /**
     * On attach the view redraws at once; update() returns early if the audio service has not been
     * bound yet.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        update()
    }

    /**
     * Must be called once after onFinishInflate has registered the receiver; a second
     * unregisterReceiver for the same receiver throws IllegalArgumentException.
     */
    fun onDestroy() {
        context.unregisterReceiver(receiver)
    }

    /**
     * Calling update() right after storing the service means the panel shows real state as soon as
     * the binding arrives.
     */
    fun onAudioServiceBinding(audioService: IRoseAudioPlaybackService?) {
        audioPlaybackService = audioService
        update()
    }

    // Seeking is blocked for sources the device cannot seek itself
    var onSeekBarTouchListener: View.OnTouchListener = View.OnTouchListener { v, event ->
        val item = audioPlaybackService
        if (item != null) {
            val type = item.currentAudioPlay()
            // For these three types the lambda's last expression is true, so the touch is consumed
            // and the SeekBar never starts a drag. Any other type, or no bound service, returns
            // false and the drag proceeds normally.
            if (type == ControlConst.PLAY_TYPE.SPOTIFY.toString()
                    || type == ControlConst.PLAY_TYPE.BT.toString()
                    || type == ControlConst.PLAY_TYPE.AIRPLAY.toString()) {
                true
            } else {
                return@OnTouchListener false
            }
        } else {
            return@OnTouchListener false
        }
    }

    /**
     * A drag runs start → progress changes → stop: the start clears the target, user-driven
     * changes record it, and the stop sends it.
     */
    var onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) mPosOverride = progress
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Clears the previous drag's value so that it is not resent.
            mPosOverride = 0
        }

        // Does nothing while no audio service is bound.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            val item = audioPlaybackService
            val context = context

            if (item != null) {
                val type = mQueueService?.currentTrackPlayer

                val playType = item.currentAudioPlay()
                // Sources played by the device's own player are seeked through the service in
                // whole seconds (83500 / 1000 → 83). Other sources get a broadcast that carries
                // the raw seek-bar value and the play type from currentStateItem.
                when (Util.isRoseAudioPlayerUse(playType)) {
                    true -> item.seek(currentStateItem.playType, mPosOverride.toLong() / 1000)
                    else -> {
                        val intentSeek = Intent("com.renmeren.remote.play.seekto")
                        intentSeek.putExtra("play_type", currentStateItem.playType)
                        intentSeek.putExtra("seekToPosition", mPosOverride)
                        context?.sendBroadcast(intentSeek)
                    }
                }
            }
        }
    }

    /**
     * Only the actions added here reach Receiver; a new event needs both an addAction line and a
     * branch in onReceive.
     */
    fun initReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("queue.track.change")
        intentFilter.addAction("queue.cycle.change")
        intentFilter.addAction("queue.shuffle.change")
        intentFilter.addAction("rose.audio.data.source.ready")
        intentFilter.addAction("rose.audio.data.source")
        intentFilter.addAction("rose.audio.eof.completion")
        intentFilter.addAction("rose.audio.open.error")
        intentFilter.addAction("rose.audio.open.start")
        intentFilter.addAction("rose.audio.pause.play")
        intentFilter.addAction("rose.audio.buffer")
        intentFilter.addAction("rose.audio.buffer.close")
        intentFilter.addAction("direct.thumbnail.update")
        intentFilter.addAction("rose.audio.pause")
        intentFilter.addAction("com.renmeren.common.ACTION_QUEUE_EMPTY")
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_CURRENT_PLAY_STATE_REFRESH")
        intentFilter.addAction("com.renmeren.common.ACTION_BLUETOOTH_AVRCP_PLAY")
        intentFilter.addAction("com.renmeren.common.ACTION_BLUETOOTH_AVRCP_PAUSE")
        intentFilter.addAction("com.renmeren.common.BT_SERVICE_MUSIC_DISCONNECT")
        context.registerReceiver(receiver, intentFilter)
    }

    /**
     * Inner class, so it can reach the view's fields. Registered without a handler, it runs on the
     * main thread, and the Handler() instances it creates post back to that same looper.
     */
    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "queue.track.change" -> {
                    val playState = mQueueService?.currentTrackPlayer
                    update()
                }
                "queue.cycle.change", "queue.shuffle.change" -> mQueueService?.let {
                    // Both the cycle event and the shuffle event redraw repeat and shuffle
                    // together from the queue service; the let skips the redraw while no queue
                    // service is bound.
                    setRepeatMode(mQueueService?.repeat!!, mQueueService?.shuffle!!)
                }
                "rose.audio.data.source.ready" -> {
                    // A source is ready but not yet playing: the button shows paused with a
                    // spinner, and the state is re-read half a second later.
                    mPlayBtn?.isSelected = false
                    onRequestLoading(true)
                    Handler().postDelayed({ update() }, 500)
                }
                "rose.audio.data.source" -> {
                    mPlayBtn?.isSelected = false
                    onRequestLoading(true)
                }
                "rose.audio.open.error" -> {
                    mPlayBtn?.isSelected = false
                    onRequestLoading(false)
                    update()
                }
                "rose.audio.open.start" -> {
                    // Opening started: the button is selected, which is the flag that keeps
                    // mHandler's polling loop going.
                    mPlayBtn?.isSelected = true
                    onRequestLoading(false)
                    Handler().postDelayed({ update() }, 500)
                }
                "com.renmeren.common.ACTION_BLUETOOTH_AVRCP_PAUSE", "rose.audio.pause" -> {
                    // The button is deselected 200 ms later, and update() then re-selects it only
                    // if mediaState still reports playing. Otherwise the next poll tick sees it
                    // unselected and stops.
                    Handler().postDelayed({
                        mPlayBtn?.isSelected = false
                        update()

                    }, 200)
                }

                "rose.audio.buffer" -> {
                    onRequestLoading(true)
                }

                "rose.audio.buffer.close" -> {
                    onRequestLoading(false)
                }

                "rose.audio.pause.play",
                "com.renmeren.common.ACTION_QUEUE_EMPTY",
                "com.renmeren.common.ACTION_ROSE_CURRENT_PLAY_STATE_REFRESH",
                "com.renmeren.common.ACTION_BLUETOOTH_AVRCP_PLAY",
                "com.renmeren.common.BT_SERVICE_MUSIC_DISCONNECT",
                "direct.thumbnail.update" -> {
                    // These events only need a fresh read of the state, delayed by 200 ms.
                    Handler().postDelayed({ update() }, 200)
                }
                "rose.audio.eof.completion" -> {
                    // Only deselects; the next poll tick then ends the loop without updating the
                    // text.
                    mPlayBtn?.isSelected = false
                }
            }

        }
    }

    /**
     * As a property initializer, this runs before the constructor body, so the receiver exists
     * when onFinishInflate registers it.
     */
    private val receiver = Receiver()

    /**
     * Without a bound audio service nothing changes. A missing state, a missing title or the NONE
     * play type shows the empty-playlist placeholder instead.
     */
    fun update() {
        val audioService = audioPlaybackService ?: return
        val queueService = mQueueService
        val item = audioService.mediaState

        if (item == null || item.titleName == null || item.playType == ControlConst.PLAY_TYPE.NONE.toString()) {
            initData()
            return
        }
        val type = ControlConst.PLAY_TYPE.compare(item.playType)

        // initType resets visibilities first, including hiding the album, so the album branch
        // below always has the final say.
        initType(item, type)

        val trackName = item.titleName
        val albumName = item.albumName ?: ""

        // setText writes only when the text differs from what is shown.
        setText(mTvTitle, trackName)
        mTvArtistNm?.text = item.artistName ?: ""

        // The album line overrides initType: it is hidden for YOUTUBE or an empty album and shown
        // for every other type.
        if (albumName.isEmpty() || item.playType == ControlConst.PLAY_TYPE.YOUTUBE.toString()) {
            mTvAlbum?.visibility = GONE
            mTvAlbum?.text = ""
        } else {
            mTvAlbum?.visibility = VISIBLE
            mTvAlbum?.text = albumName
        }

        TrackInfo.mqaTrackInfo(mTvTrackInfo, mTvTrackInfoOrg, mIvAudioQuality, item)

        // The app icon is reloaded for MUSIC, when the play type differs from the last applied
        // one, or when Util.isMusicCache() is true. For example, two TIDAL updates in a row load
        // it once. currentStateItem is only replaced here.
        if (item.playType.equals(ControlConst.PLAY_TYPE.MUSIC.toString())
                || !currentStateItem.playType.equals(item.playType)
                || Util.isMusicCache()) {
            // getAppIconPath takes the state as a JSON string, so it is serialized with Gson
            // first.
            val itemData = Gson().toJson(item)
            val imagePath = TrackInfo.getAppIconPath(context, itemData)
            val fileName = File(imagePath)
            var iconUri = ""
            // The path is used only if the file exists; otherwise iconUri keeps its initial value.
            if (fileName.exists()) {
                iconUri = fileName.path
            }
            mAppIcon?.setImageURI(Uri.parse(iconUri))
            mAppIcon?.visibility = VISIBLE
            currentStateItem = item
        }

        // The queue's repeat and shuffle are applied on every update; for ROON, the poll loop then
        // applies mediaState's modes instead.
        if (queueService != null) {
            setRepeatMode(queueService.repeat, queueService.shuffle)
        }

        // A negative position leaves the previous times and seek bar untouched.
        if (item.curPosition.toInt() >= 0) {
            // Roon reports positions in seconds, the other sources in milliseconds
            if (item.playType.equals(ControlConst.PLAY_TYPE.ROON.toString())) {
                mTvPlayingTime?.text = Util.secToTime(item.curPosition.toLong())
                mTvTotalTime?.text = Util.secToTime(item.duration.toLong())
            } else {
                mTvPlayingTime?.text = Util.secToTime(item.curPosition.toLong() / 1000)
                mTvTotalTime?.text = Util.secToTime(item.duration.toLong() / 1000)
            }
            // Progress and max are raw curPosition and duration values, the same units that
            // mPosOverride carries back on a seek.
            mSeekBar?.progress = item.curPosition.toInt()
            mSeekBar?.max = item.duration.toInt()
        }

        // update only ever selects the play button; deselecting comes from the receiver or
        // initData.
        if (audioService.mediaState != null && audioService.mediaState.isPlaying
                && mPlayBtn != null) {
            mPlayBtn!!.isSelected = true
        }
        // Arms the poll; mHandler decides on each tick whether to continue.
        startCheckTimer()
    }

    /**
     * Each branch sets the same six properties, so switching between TIDAL/TIDAL_VIDEO,
     * AMAZON_MUSIC and any other type fully replaces the previous theme.
     */
    private fun appColorCheck(pItem: CurrentStateItem) {
        context?.let {
            when {
                pItem.playType == ControlConst.PLAY_TYPE.TIDAL.toString()
                        || pItem.playType == ControlConst.PLAY_TYPE.TIDAL_VIDEO.toString() -> {
                    mTvArtistNm?.setTextColor(it.getColor(R.color.tidal_color))
                    mPlayBtn?.progressColor(it.getColor(R.color.tidal_color))
                    mSeekBar?.progressDrawable = it.getDrawable(R.drawable.tidal_album_seekbar)
                    mIvPrev?.setBackgroundResource(R.drawable.tidal_ico_back_selector)
                    mIvNext?.setBackgroundResource(R.drawable.tidal_ico_next_selector)
                    mIvShuffle?.setBackgroundResource(R.drawable.tidal_ico_random)
                }

                pItem.playType == ControlConst.PLAY_TYPE.AMAZON_MUSIC.toString() -> {
                    mTvArtistNm?.setTextColor(it.getColor(R.color.amazon_music_color))
                    mPlayBtn?.progressColor(it.getColor(R.color.amazon_music_color))
                    mSeekBar?.progressDrawable = it.getDrawable(R.drawable.amazon_album_seekbar)
                    mIvPrev?.setBackgroundResource(R.drawable.amazon_ico_back_selector)
                    mIvNext?.setBackgroundResource(R.drawable.amazon_ico_next_selector)
                    mIvShuffle?.setBackgroundResource(R.drawable.amazon_ico_random)
                }

                else -> {
                    mTvArtistNm?.setTextColor(it.getColor(R.color.gold))
                    mPlayBtn?.progressColor(it.getColor(R.color.gold))
                    mSeekBar?.progressDrawable = it.getDrawable(R.drawable.music_album_seekbar)
                    mIvPrev?.setBackgroundResource(R.drawable.radio_ico_back_selector)
                    mIvNext?.setBackgroundResource(R.drawable.radio_ico_next_selector)
                    mIvShuffle?.setBackgroundResource(R.drawable.music_ico_random)
                }
            }
        }
    }

    /**
     * Every control is first made visible again so nothing hidden for the previous type carries
     * over. Each type then hides what it does not support: INVISIBLE keeps the layout's space, and
     * GONE (used by amazonMusicCheck) removes it.
     */
    private fun initType(pItem: CurrentStateItem, pType: ControlConst.PLAY_TYPE) {
        appColorCheck(pItem)
        mTvAlbum?.visibility = GONE
        mIvAmazonHate?.visibility = GONE
        mIvAmazonLike?.visibility = GONE
        mPlayBtn?.visibility = VISIBLE
        mIvPrev?.visibility = VISIBLE
        mIvNext?.visibility = VISIBLE
        mIvRepeat?.visibility = VISIBLE
        mIvShuffle?.visibility = VISIBLE
        mRlSeek?.visibility = VISIBLE

        when (pType) {
            // Radio streams have no repeat, shuffle or seek bar.
            ControlConst.PLAY_TYPE.ROSE_RADIO, ControlConst.PLAY_TYPE.RADIO -> {
                mIvRepeat?.visibility = INVISIBLE
                mIvShuffle?.visibility = INVISIBLE
                mRlSeek?.visibility = INVISIBLE
            }

            ControlConst.PLAY_TYPE.AIRPLAY -> {
                mIvRepeat?.visibility = INVISIBLE
                mIvShuffle?.visibility = INVISIBLE
            }
            ControlConst.PLAY_TYPE.QOBUZ_CONNECT -> {
                mTvAlbum?.visibility = VISIBLE
            }

            ControlConst.PLAY_TYPE.POD -> {
                mIvRepeat?.visibility = INVISIBLE
                mIvShuffle?.visibility = INVISIBLE
            }
            // The tuner also loses prev and next, leaving only the play button.
            ControlConst.PLAY_TYPE.FM_TUNER -> {
                mIvRepeat?.visibility = INVISIBLE
                mIvShuffle?.visibility = INVISIBLE
                mIvPrev?.visibility = INVISIBLE
                mIvNext?.visibility = INVISIBLE
                mRlSeek?.visibility = INVISIBLE
            }

            // Spotify keeps only the text and album; every transport control and the seek bar are
            // hidden.
            ControlConst.PLAY_TYPE.SPOTIFY -> {
                mTvAlbum?.visibility = VISIBLE
                mPlayBtn?.visibility = INVISIBLE
                mIvPrev?.visibility = INVISIBLE
                mIvNext?.visibility = INVISIBLE
                mIvRepeat?.visibility = INVISIBLE
                mIvShuffle?.visibility = INVISIBLE
                mRlSeek?.visibility = INVISIBLE
            }
            ControlConst.PLAY_TYPE.BT, ControlConst.PLAY_TYPE.DLNA -> {
                mIvRepeat?.visibility = INVISIBLE
                mIvShuffle?.visibility = INVISIBLE
            }

            // AMAZON_MUSIC decides its own repeat, shuffle and rating-button visibility from the
            // item.
            ControlConst.PLAY_TYPE.AMAZON_MUSIC -> {
                amazonMusicCheck(pItem)
            }

            else -> {}
        }
    }

    /**
     * Resets only text, times, seek bar, app icon, quality icon and play button; control
     * visibility and repeat icons stay as they were. Deselecting the button stops any pending poll
     * at its next tick.
     */
    private fun initData() {

        mTvTitle?.text = resources.getString(R.string.emptyplaylist)
        mTvAlbum?.text = ""
        mTvArtistNm?.text = ""
        mTvTrackInfo?.text = ""
        mTvTrackInfoOrg?.text = ""

        mTvPlayingTime?.text = Util.secToTime(0)
        mTvTotalTime?.text = Util.secToTime(0)
        mSeekBar?.let {
            it.progress = 0
            mSeekBar?.max = 0 }
        mAppIcon?.visibility = GONE
        mIvAudioQuality?.visibility = GONE
        mPlayBtn?.isSelected = false
    }

    private fun isAudirvana(item: CurrentStateItem): Boolean {
        return item.playType == ControlConst.PLAY_TYPE.DLNA.toString() &&
                Util.isTempItemValue(item, "isAudirvana")
    }

    /**
     * A null view or null text makes the condition false, so nothing is written.
     */
    private fun setText(tv: TextView?, str: String) {
        if (tv?.text != null && tv.text.toString() != str) {
            tv.setText(str)
        }
    }

    /**
     * The icon family follows currentStateItem.playType, the last applied state, not the source of
     * the arguments. With TIDAL, repeat 2 shows tidal_ico_all_3, and repeat 0 keeps
     * music_ico_all_2.
     */
    private fun setRepeatMode(repeat: Int, shuffle: Int) {
        var repeatImg = R.drawable.music_ico_all_2

        when (currentStateItem.playType) {
            ControlConst.PLAY_TYPE.TIDAL.toString(), ControlConst.PLAY_TYPE.TIDAL_VIDEO.toString() -> {
                when (repeat) {
                    REPEAT_CURRENT -> repeatImg = R.drawable.tidal_ico_all_1
                    REPEAT_ALL -> repeatImg = R.drawable.tidal_ico_all_3
                }
            }

            // For AMAZON_MUSIC the repeat and shuffle arguments do not choose the repeat icon;
            // mediaState does. Shuffle mode 1 shows a shuffle icon in the repeat button, ahead of
            // any repeat mode.
            ControlConst.PLAY_TYPE.AMAZON_MUSIC.toString() -> {
                if (audioPlaybackService?.mediaState?.shuffleMode == SHUFFLE_NORMAL) {
                    repeatImg = R.drawable.music_ico_random_amazon_2
                } else {
                    when (audioPlaybackService?.mediaState?.repeatMode) {
                        REPEAT_CURRENT -> repeatImg = R.drawable.music_ico_all_amazon_1
                        REPEAT_ALL -> repeatImg = R.drawable.music_ico_all_amazon_3
                    }
                }
            }

            else -> {
                when (repeat) {
                    REPEAT_CURRENT -> repeatImg = R.drawable.music_ico_all_1
                    REPEAT_ALL -> repeatImg = R.drawable.music_ico_all_3
                }
            }
        }

        mIvRepeat?.setImageResource(repeatImg)
        // The shuffle button is selected only when shuffle == 1, for every play type.
        mIvShuffle?.isSelected = shuffle == SHUFFLE_NORMAL
    }

    /**
     * Removing the pending message first keeps a single loop alive however often update() runs, so
     * there is at most one tick per 500 ms.
     */
    private fun startCheckTimer() {
        mHandler.removeMessages(0)
        mHandler.sendEmptyMessageDelayed(0, CHECK_PERION.toLong())
    }

    // Polls the playback state while playing to refresh time, seek bar and track info
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val service = audioPlaybackService ?: return
            val item = service.mediaState ?: return
            val state = item.curPosition.toLong()
            val totalTime = item.duration.toLong()
            val buffer = item.buffer.toInt()

            if (state >= 0) {
                // ROON times are already in seconds, and its repeat, shuffle and playing flags
                // come from mediaState on every tick.
                if (item.playType == ControlConst.PLAY_TYPE.ROON.toString()) {
                    mTvPlayingTime?.text = Util.secToTime(state)
                    mTvTotalTime?.text = Util.secToTime(totalTime)

                    setRepeatMode(item.repeatMode, item.shuffleMode)
                    mPlayBtn?.isSelected = item.isPlaying
                } else if (item.playType == ControlConst.PLAY_TYPE.AMAZON_MUSIC.toString()) {
                    amazonMusicCheck(item)
                    mTvPlayingTime?.text = Util.secToTime(state / 1000)
                    mTvTotalTime?.text = Util.secToTime(totalTime / 1000)
                } else {
                    mTvPlayingTime?.text = Util.secToTime(state / 1000)
                    mTvTotalTime?.text = Util.secToTime(totalTime / 1000)
                }

                mSeekBar?.apply {
                    progress = state.toInt()
                    // The buffered part is drawn beyond the position: position 60000 with buffer 5
                    // gives secondaryProgress 65000.
                    secondaryProgress = state.toInt() + (buffer * 1000)
                    // max is reassigned only when the duration has changed.
                    if (max == 0 || max != totalTime.toInt()) {
                        max = totalTime.toInt()
                    }
                }
            }

            TrackInfo.mqaTrackInfo(mTvTrackInfo, mTvTrackInfoOrg, mIvAudioQuality, service.mediaState)

            // The loop continues only while the button is selected and the view is attached. A
            // pause or a detach ends it, and update() re-arms it.
            if (mPlayBtn?.isSelected!! && isAttachedToWindow) {
                startCheckTimer()
            }
        }
    }

    /**
     * Shuffle is always removed for this type. Repeat is shown, with its icon, only when the
     * "isRepeatMode" value is set. The rating buttons follow trackRating.
     */
    private fun amazonMusicCheck(item: CurrentStateItem) {

        val isShuffle = Util.isTempItemValue(item, "isRepeatMode")
        val trackRating: String = Util.getCheckStateItemValue(item, "trackRating")

        mIvShuffle?.visibility = GONE
        if (isShuffle) {
            mIvRepeat?.visibility = VISIBLE
            setRepeatMode(item.repeatMode, item.shuffleMode)
        } else {
            mIvRepeat?.visibility = GONE
        }

        when {
            (trackRating.isEmpty() || trackRating == "null") -> {
                mIvAmazonHate?.visibility = GONE
                mIvAmazonLike?.visibility = GONE
            }

            else -> {
                mIvAmazonHate?.visibility = VISIBLE
                mIvAmazonLike?.visibility = VISIBLE
                // Any other non-empty rating shows both buttons and leaves their previous
                // selection unchanged.
                when (trackRating) {
                    "thumbs_down" -> {
                        mIvAmazonHate?.isSelected = true
                        mIvAmazonLike?.isSelected = false
                    }
                    "neutral" -> {
                        mIvAmazonHate?.isSelected = false
                        mIvAmazonLike?.isSelected = false
                    }
                    "thumbs_up" -> {
                        mIvAmazonHate?.isSelected = false
                        mIvAmazonLike?.isSelected = true
                    }
                }
            }
        }
    }


    /**
     * Posted to the current looper so the spinner and mIsLoading change after the current receiver
     * callback returns; both always change together.
     */
    private fun onRequestLoading(isStart: Boolean) {
        Handler().post {
            if (isStart) {
                mPlayBtn?.showProgress(true)
            } else {
                mPlayBtn?.showProgress(false)
            }
            mIsLoading = isStart
        }
    }

    /**
     * Synchronous version of onRequestLoading(true); in this view only onRequestLoading(false)
     * clears it.
     */
    fun showLoading() {
        mPlayBtn?.showProgress(true)
        mIsLoading = true
    }

    /**
     * Play, prev and next all send the same key-code broadcast with different Value numbers. Play
     * sends unconditionally, while prev and next need a bound service whose current audio is not
     * "NONE".
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.play_btn -> {
                val intentKey = Intent()
                intentKey.action = "com.renmeren.common.ACTION_ROSE_KEY_CODE"
                intentKey.putExtra("Value", 134)
                context.sendBroadcast(intentKey)

            }
            R.id.iv_prev -> {
                audioPlaybackService?.let {
                    if (it.currentAudioPlay() != "NONE") {
                        val intentKey = Intent()
                        intentKey.action = "com.renmeren.common.ACTION_ROSE_KEY_CODE"
                        intentKey.putExtra("Value", 133)
                        context.sendBroadcast(intentKey)
                    }
                }
            }
            R.id.iv_next -> {
                audioPlaybackService?.let {
                    if (it.currentAudioPlay() != "NONE") {
                        val intentKey = Intent()
                        intentKey.action = "com.renmeren.common.ACTION_ROSE_KEY_CODE"
                        intentKey.putExtra("Value", 135)
                        context.sendBroadcast(intentKey)
                    }
                }
            }

            R.id.iv_shuffle -> {
                // Shuffle and repeat work only when the context is a BasePlayActivity with a queue
                // service and an audio service bound; otherwise the tap is ignored.
                if (context is BasePlayActivity) {
                    val queueService = (context as BasePlayActivity).mQueueService

                    if (queueService != null) {
                        audioPlaybackService?.let {
                            if (it.mediaState?.playType.equals(ControlConst.PLAY_TYPE.ROON.toString())) {
                                // ROON shuffle goes out as a broadcast; every other type asks the
                                // queue service.
                                context?.sendBroadcast(Intent().setAction("roon.shuffle.change"))
                            } else {
                                queueService.setShuffle("", -1)
                            }
                        }
                    }
                }
            }
            R.id.iv_repeat -> {
                if (context is BasePlayActivity) {
                    val queueService = (context as BasePlayActivity).mQueueService

                    if (queueService != null) {
                        audioPlaybackService?.let {
                            // ROON and AMAZON_MUSIC repeat go out as broadcasts, the Amazon one
                            // tagged with its play type; every other type asks the queue service.
                            when (it.mediaState?.playType) {
                                ControlConst.PLAY_TYPE.ROON.toString() -> context?.sendBroadcast(Intent().setAction("roon.cycle.change"))
                                ControlConst.PLAY_TYPE.AMAZON_MUSIC.toString() -> context?.sendBroadcast(Intent().setAction("com.renmeren.play.repeat").putExtra("play_type", ControlConst.PLAY_TYPE.AMAZON_MUSIC.toString()))
                                else -> queueService.setRepeat("", -1)
                            }
                        }
                    }
                }
            }

            R.id.ll_top_layout, R.id.iv_expan -> {
                // Ignored while the loading spinner is showing.
                if (mIsLoading) {
                    return
                }
                val item = audioPlaybackService
                mScenarioService?.let {
                    if (item != null) {
                        val providername = "control"
                        val data = ""
                        val type = item.mediaState?.playType
                        // The current play type is passed as is, possibly null, with the "control"
                        // provider name and empty data.
                        it.getMoveInApp(type, providername, data)
                    }
                }
            }
            R.id.iv_amazon_hate -> {
                context?.sendBroadcast(Intent("com.renmeren.common.ACTION_AMAZON_MUSIC_TRACK_RATING_DOWN"))
            }
            R.id.iv_amazon_like -> {
                context?.sendBroadcast(Intent("com.renmeren.common.ACTION_AMAZON_MUSIC_TRACK_RATING_UP"))
            }
            else -> {}
        }
    }

    /**
     * Does not call update(); the queue's repeat and shuffle appear on the next update or queue
     * broadcast.
     */
    fun onQueueServiceBinding(queueService: IQueueService?) {
        mQueueService = queueService
    }

    /**
     * Needed only by the open-in-app click; until it is bound, that click does nothing.
     */
    fun onScenarioServiceBinding(scenarioService: IScenarioService?) {
        mScenarioService = scenarioService
    }

}
