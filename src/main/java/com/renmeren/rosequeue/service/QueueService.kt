/*
 * Keeps one shared play queue of tracks from several music sources as a bound Android service and
 * decides which track each source's player app plays next. Each track is stored once in
 * QueueManager.mArrMap under an integer key. Each ModePlayer (one per mode string, starting with
 * "TOTAL") holds those keys in play order in queueIndex, a shuffled order in shuffleIndex, and a
 * cursor mPosition into whichever list the shuffle mode selects. Clients use the ServiceStub
 * binder to open playlists, jump, delete, reorder and set shuffle, repeat and recommend modes, and
 * player apps report start, completion, gapless and error events through the same stub. Receivers
 * and two main-thread handlers defer the remaining work: binding helper services, restoring the
 * saved queue, clearing an uninstalled app's tracks and cache checks, with much sequencing handed
 * to IndexManager as delayed messages.
 */
package com.renmeren.rosequeue.service

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.util.Log
import androidx.core.app.NotificationCompat
import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.roseqobuz.data.QobuzTrack
import com.renmeren.rosequeue.IQueueCallback
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosequeue.IndexManager
import com.renmeren.rosequeue.QueueConSumer
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.cache.MusicCacheManager
import com.renmeren.rosequeue.common.SharedPrefManager
import com.renmeren.rosequeue.data.AppleMusicData
import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.YouTubeVideo
import com.renmeren.rosequeue.data.amazonmusic.AmazonMusicItem
import com.renmeren.rosequeue.data.bugs.BugsTrackData
import com.renmeren.rosequeue.data.concerthall.WebStreamTrackItem
import com.renmeren.rosequeue.data.kugou.KugouSongItem
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.data.tube.TubeSnippetData
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseMemberDataItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.provider.RoseAmazonMusicSharedProvider
import com.renmeren.rosequeue.put
import com.renmeren.rosequeue.utils.Logs
import com.renmeren.rosequeue.utils.TrackInfo
import com.renmeren.rosequeue.utils.Util
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.ConcurrentModificationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lorbetro.roomtest.CacheData

class QueueService : Service() {

    val TAG = "QueueService"
    /**
     * Set to the service itself in onCreate. The many mContext!! reads in receivers, handlers and
     * stub methods rely on onCreate having run before they are reached.
     */
    var mContext: Context? = null

    companion object {
        /**
         * Display order for getQueuePlayer, which returns only the modes present in modeHash and
         * lists them in this order.
         */
        val sortArr = arrayOf(
            "TOTAL",
            "MUSIC",
            "TIDAL",
            "QOBUZ",
            "YOUTUBE",
            "BUGS",
            "APPLE_MUSIC",
            "CONCERT_HALL",
            "KUGOU"
        )
        /**
         * Milliseconds between a cacheCheckHandler call and mRunnableCacheManager running. The
         * runnable also waits this long between its retries while the NVMe status is not
         * "mounted".
         */
        const val CACHE_CHECK_TIME = 2000L
        const val CACHE_CHECK_CNT = 30
        const val CACHE_CHECK_NEXT_CNT = 10

        /**
         * Message codes for mHandler. INIT_DATA binds the helper services, APP_DELETE_CHECK clears
         * a removed app's tracks, INIT_QUEUE_DATA restores the saved queue, and ERROR_NEXT starts
         * the item IndexManager picks for the current mode.
         */
        const val INIT_DATA = 0
        const val APP_DELETE_CHECK = 1
        const val INIT_QUEUE_DATA = 2
        const val ERROR_NEXT = 3

        /**
         * Values kept in QueueManager.mShuffleMode. setShuffle also accepts -1, which toggles
         * between these two.
         */
        const val SHUFFLE_NONE = 0
        const val SHUFFLE_NORMAL = 1
        /**
         * Values kept in QueueManager.mRepeatMode. setRepeat steps REPEAT_NONE to REPEAT_ALL, then
         * REPEAT_ALL to REPEAT_CURRENT, then back to REPEAT_NONE.
         */
        const val REPEAT_NONE = 0
        const val REPEAT_CURRENT = 1
        const val REPEAT_ALL = 2

        /**
         * Reason passed to onNextPlay. A manual skip (NEXT_TYPE_MANUAL) wraps past the last track.
         * With REPEAT_NONE and no shuffle, an error advance (from onError) or a completion advance
         * (from onCompletion) stops at the last track instead.
         */
        const val NEXT_TYPE_MANUAL = 0
        const val NEXT_TYPE_ERROR = 1
        const val NEXT_TYPE_PLAY = 2

        /**
         * Error kinds for onError, each with its own toast. QUEUE_MSG_NON or an unknown value
         * shows nothing, but it still counts toward mOpenFailedCounter and still causes a skip.
         */
        const val QUEUE_MSG_NON = 0
        const val QUEUE_MSG_PLAY_ERROR = 1
        const val QUEUE_MSG_NETWORK_ERROR = 2
        const val QUEUE_MSG_LOGIN_ERROR = 3
    }

    /**
     * Runs QueueConSumer on a thread that onCreate starts and onDestroy interrupts. A Thread can
     * be started only once, so this field belongs to one service lifetime.
     */
    var mConsumer: Thread = Thread(QueueConSumer())

    /**
     * Every bound client receives the same ServiceStub, so all clients read and change the same
     * queue state.
     */
    override fun onBind(arg0: Intent?): IBinder? {
        return roseStub
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        Notification()

        // isDaemon must be set before start(); setting it on a thread that is already running
        // throws IllegalThreadStateException.
        mConsumer.isDaemon = true
        mConsumer.start()

        Logs.d(TAG, "QueueService onCreate")
        // Binding is deferred one second through INIT_DATA. onStartCommand also calls initService
        // directly, so on a normal start both paths bind.
        mHandler.sendEmptyMessageDelayed(INIT_DATA, 1000)

        // Removing first keeps only one restore pending. onStartCommand does the same, so when it
        // follows within three seconds, only its INIT_QUEUE_DATA fires.
        mHandler.removeMessages(INIT_QUEUE_DATA)
        mHandler.sendEmptyMessageDelayed(INIT_QUEUE_DATA, 3000)

        mContext!!.sendBroadcast(Intent().setAction("com.renmeren.common.QUEUE_SERVICE_RESTART"))

        registerReceiver()

        registerInstallAdd()

        // Starts the cache manager's own check at once. This does not depend on the delayed
        // mRunnableCacheManager path, which waits for the NVMe mount.
        MusicCacheManager.getInstance(mContext).cacheCheckHandler(mContext!!)
    }

    /**
     * Counts onError calls since the last onPlayStart. The 11th in a row sends the play_error
     * broadcast and resets the count instead of skipping.
     */
    var mOpenFailedCounter = 0
    /**
     * All queue state lives here. Nearly every IndexManager call is handed this object, and stub
     * methods read and write it directly.
     */
    var manager = QueueManager()
    /**
     * Built with this service. It supplies callback lookup, index rebuilding and the delayed
     * message codes used below, such as NEXT_URL_ADD, SAVE_QUEUE and RETRY_CALLBACK.
     */
    var indexManager: IndexManager = IndexManager(this)
    /**
     * Returned from onBind. Code inside the service also calls it directly, as onNextPlay and the
     * APP_DELETE_CHECK branch do.
     */
    var roseStub: ServiceStub = ServiceStub(this)

    /**
     * Set and cleared by the connection made in initScenarioBinder. mScenarioBounded becomes true
     * only in onServiceConnected, and onDestroy unbinds only when it is true.
     */
    var mScenarioService: IScenarioService? = null
    var mScenarioBounded = false
    var connScenario: ServiceConnection? = null

    /**
     * Read by onPlayStart to copy the media state into "MUSIC" items. It stays null until the
     * connection from initAudioBinder reports connected.
     */
    var audioPlaybackService: IRoseAudioPlaybackService? = null
    var mConnAudioBounded = false
    var mConnAudio: ServiceConnection? = null

    var mIsDelete = false
    /**
     * Mirrors the last file copy or check broadcast and is pushed to
     * MusicCacheManager.setFileManagerState. The log lines call the start actions "cache stop" and
     * the finish and cancel actions "cache start".
     */
    var mIsFileManagerCopying = false

    /**
     * Handles the custom actions added in registerReceiver(). Actions it does not list fall into
     * the empty else branch.
     */
    val mIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action

            if (intent != null && action != null) {
                when(action) {
                    "com.renmeren.common.ACTION_ROSE_LCD_ON" -> {
                        // Most cache branches act only when Util.isMusicCache() is true.
                        // ACTION_NETWORK_CHANGED calls the cache manager without that check.
                        if (Util.isMusicCache()) {
                            cacheCheckHandler()
                        }
                    }

                    "com.renmeren.common.ACTION_ROSE_FILE_COPY_START",
                    "com.renmeren.common.ACTION_ROSE_FILE_CHECK_START" -> {
                        Logs.d("qdev", "cache stop :" + action)
                        // A copy or a check starting both set the same flag, and any cancel or
                        // complete of either clears it. An overlapping copy and check are
                        // therefore not tracked separately.
                        mIsFileManagerCopying = true

                        MusicCacheManager.getInstance(mContext).setFileManagerState(mContext, mIsFileManagerCopying)
                    }

                    "com.renmeren.common.ACTION_ROSE_FILE_COPY_CANCEL",
                    "com.renmeren.common.ACTION_ROSE_FILE_COPY_COMPLETE",
                    "com.renmeren.common.ACTION_ROSE_FILE_CHECK_CANCEL",
                    "com.renmeren.common.ACTION_ROSE_FILE_CHECK_COMPLETE" -> {
                        Logs.d("qdev", "cache start : " + action)
                        mIsFileManagerCopying = false

                        MusicCacheManager.getInstance(mContext).setFileManagerState(mContext, mIsFileManagerCopying)
                    }

                    "com.renmeren.common.ACTION_ROSE_POWER_OFF" -> {
                        if (Util.isMusicCache()) {
                            MusicCacheManager.getInstance(mContext).copyStop()
                        }
                    }

                    "com.renmeren.common.MUSIC_CACHE_CHECK_HANDLER" -> {
                        if (Util.isMusicCache()) {
                            cacheCheckHandler()
                        }
                    }

                    "com.renmeren.common.MUSIC_CACHE_FORMAT" -> {
                        if (Util.isMusicCache()) {
                            MusicCacheManager.getInstance(mContext).copyStop()
                        }
                    }

                    "com.renmeren.common.ACTION_NETWORK_CHANGED" -> {
                        MusicCacheManager.getInstance(mContext).cacheCheckHandler(mContext!!)
                    }
                    "com.renmeren.rosequeue.CACHE_CAPACITY_CHECK" -> {
                        if (Util.isMusicCache()) {
                            // Capacity checking runs on Dispatchers.IO so the receiver returns
                            // without doing that work on the main thread.
                            CoroutineScope(Dispatchers.IO).launch {
                                this@QueueService.cacheCapacityCheck()
                            }
                        }
                    }
                    "com.renmeren.common.ACTION_RENMEREN_QUEUE_LOG" -> {
                        // The boolean extra "Value" turns Logs output on or off. A missing extra
                        // reads as false.
                        Logs.isLog = intent.getBooleanExtra("Value", false)
                    }
                    "com.renmeren.common.ACTION_META_FILE_NAME_USE_CHANGE" -> {
                        // Redoes NEXT_URL_ADD one second after the metadata file-name setting
                        // changes.
                        indexManager.onSendMessageDelayed(indexManager.NEXT_URL_ADD, 1000)
                    }
                    "com.renmeren.play.togglepause" -> {
                        val currentStateItem = intent.getParcelableExtra<CurrentStateItem>("com.renmeren.play.state.remote.get")

                        // A remote state whose playType is "NONE" means nothing is loaded. In that
                        // case the toggle starts the current queue item and asks the scenario
                        // service to show its app.
                        if (currentStateItem?.playType == "NONE") {
                            indexManager.onPlayerItemStart(manager)
                            showCurrnetPlayer()
                        }
                    }
                    else -> {

                    }
                }
            }
        }
    }



    /**
     * Debounces the check: a burst of LCD-on or check-handler broadcasts leaves one run,
     * CACHE_CHECK_TIME (2000 ms) after the last of them.
     */
    private fun cacheCheckHandler() {
        Logs.d("qdev", "MUSIC_CACHE_CHECK_HANDLER ")

        mHandlerCacheManager.removeCallbacks(mRunnableCacheManager)
        mHandlerCacheManager.postDelayed(
            mRunnableCacheManager,
            CACHE_CHECK_TIME
        )
    }

    private val mInstallReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action

            if (action != null) {
                when(action) {
                    Intent.ACTION_PACKAGE_REPLACED -> {
                        // During an app update Android sends PACKAGE_REMOVED and then
                        // PACKAGE_REPLACED. Cancelling the pending APP_DELETE_CHECK here keeps an
                        // update from deleting that app's queued tracks.
                        mHandler.removeMessages(APP_DELETE_CHECK)
                    }

                    Intent.ACTION_PACKAGE_REMOVED -> {
                        // dataString is the "package:" URI string, which is why mHandler matches
                        // each app by contains() rather than by equality.
                        val packageNm = intent.dataString
                        if (packageNm != null) {
                            val bundle = Bundle()
                            bundle.putString("packageNm", packageNm)

                            val message = Message()
                            message.obj = bundle
                            message.what = APP_DELETE_CHECK

                            // Only one APP_DELETE_CHECK can be pending. A second removal within
                            // the second replaces the first, so only the last removed package is
                            // checked.
                            mHandler.removeMessages(message.what)
                            mHandler.sendMessageDelayed(message, 1000)
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes no arguments, so it does not clash with Context.registerReceiver(receiver, filter),
     * which the body calls. Both receivers registered here are unregistered in onDestroy.
     */
    private fun registerReceiver() {
        var filter = IntentFilter()
        filter.addAction("com.renmeren.common.ACTION_ROSE_LCD_ON")
        filter.addAction("com.renmeren.common.ACTION_ROSE_POWER_OFF")
        filter.addAction("com.renmeren.rosequeue.CACHE_CAPACITY_CHECK")
        filter.addAction("com.renmeren.common.MUSIC_CACHE_FORMAT")
        filter.addAction("com.renmeren.common.MUSIC_CACHE_CHECK_HANDLER")
        filter.addAction("com.renmeren.common.ACTION_RENMEREN_QUEUE_LOG")
        filter.addAction("com.renmeren.common.ACTION_NETWORK_CHANGED")

        filter.addAction("com.renmeren.common.ACTION_ROSE_FILE_COPY_START")
        filter.addAction("com.renmeren.common.ACTION_ROSE_FILE_COPY_COMPLETE")
        filter.addAction("com.renmeren.common.ACTION_ROSE_FILE_COPY_CANCEL")
        filter.addAction("com.renmeren.common.ACTION_ROSE_FILE_CHECK_START")
        filter.addAction("com.renmeren.common.ACTION_ROSE_FILE_CHECK_CANCEL")
        filter.addAction("com.renmeren.common.ACTION_ROSE_FILE_CHECK_COMPLETE")
        filter.addAction("com.renmeren.common.ACTION_META_FILE_NAME_USE_CHANGE")

        filter.addAction("com.renmeren.play.togglepause")
        registerReceiver(mIntentReceiver, filter)

        filter = IntentFilter()
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        // Mount intents carry a file: data URI. A filter without a matching data scheme would not
        // receive them.
        filter.addDataScheme("file")
        registerReceiver(mMediaMountListener, filter)
    }

    private fun registerInstallAdd() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        filter.addDataScheme("package")
        registerReceiver(mInstallReceiver, filter)
    }

    private val mMediaMountListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logs.d(TAG, "message : $action")
            // Only a mount starts a cache check. An unmount is received and logged but changes
            // nothing.
            if (action == Intent.ACTION_MEDIA_MOUNTED) {
                val data = intent.data.toString()
                Logs.d(TAG, " >>>>>>>   ACTION_MEDIA_MOUNTED  : $data")
                MusicCacheManager.getInstance(mContext).cacheCheckHandler(mContext!!)
            }
        }
    }

    /**
     * Polls every CACHE_CHECK_TIME until the NVMe status reads "mounted". It then launches
     * cacheManagerRun on an IO coroutine once and stops rescheduling itself.
     */
    val mRunnableCacheManager: Runnable = object : Runnable {
        override fun run() {
            val nvmeStatus = RoseWareSharedProvider.getNvmeStatus(mContext)
            if (nvmeStatus == "mounted") {
                CoroutineScope(Dispatchers.IO).launch {
                    this@QueueService.cacheManagerRun()
                }
            } else  {
                mHandlerCacheManager.postDelayed(this, CACHE_CHECK_TIME)
            }
        }
    }

    /**
     * Handler() without a Looper binds to the creating thread's looper. The service object is
     * constructed on the main thread, so both handlers run their work there.
     */
    val mHandlerCacheManager: Handler = Handler()

    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                INIT_DATA -> initService()
                APP_DELETE_CHECK -> {
                    // The Bundle comes from mInstallReceiver. The first package fragment that
                    // matches picks the mode; a package that matches none leaves modeStr null, and
                    // nothing is removed.
                    val bundle = msg.obj as Bundle
                    val packageNm = bundle.getString("packageNm")
                    if (packageNm != null) {
                        var modeStr: String? = null
                        if (packageNm.contains("com.renmeren.rosetube")) {
                            modeStr = "YOUTUBE"
                        } else if (packageNm.contains("com.renmeren.rosetidal")) {
                            modeStr = "TIDAL"
                        } else if (packageNm.contains("com.renmeren.rosebugs")) {
                            modeStr = "BUGS"
                        } else if (packageNm.contains("com.renmeren.roseqobuz")) {
                            modeStr = "QOBUZ"
                        } else if (packageNm.contains("com.renmeren.roseweb.concerthall")) {
                            modeStr = "CONCERT_HALL"
                        } else if (packageNm.contains("com.renmeren.rosekugou")) {
                            modeStr = "KUGOU"
                        } else if (packageNm.contains("com.renmeren.roseapplemusic")) {
                            modeStr = "APPLE_MUSIC"
                        } else if (packageNm.contains("com.renmeren.roseamazonmusic")) {
                            modeStr = "AMAZON_MUSIC"
                        }

                        if (modeStr != null) {
                            val player =
                                getPlayer(modeStr)
                            if (player != null) {
                                // Passes every position of that mode, e.g. [0,1,2] for three
                                // entries, so deleteQueue empties it. If the app is no longer
                                // installed, deleteQueue also drops the mode from modeHash.
                                roseStub.deleteQueue(modeStr, (0 until player.queueIndex.size).toList().toIntArray())
                            }
                        }
                    }
                }
                INIT_QUEUE_DATA -> {
                    // Drops restores queued earlier. A restore that checkSaveData posts during
                    // this load after a read failure is queued after this call and still runs.
                    removeMessages(INIT_QUEUE_DATA)
                    loadQueueData()
                }
                ERROR_NEXT -> {
                    // Posted one second after onNextPlay has moved the cursor. onPrevPlay and a
                    // later onNextPlay cancel it.
                    indexManager.onPlayerItemStart(manager)
                }
            }
        }
    }

    private fun initService() {
        initScenarioBinder()
        initAudioBinder()
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. Each start
     * reschedules the queue restore for three seconds later and binds the helper services at once.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logs.d(TAG, "onStartCommand")
        mHandler.removeMessages(INIT_QUEUE_DATA)
        mHandler.sendEmptyMessageDelayed(INIT_QUEUE_DATA, 3000)
        mContext!!.sendBroadcast(Intent().setAction("com.renmeren.common.QUEUE_SERVICE_RESTART"))
        // Asks other components to bind again. The per-mode form QUEUE_SERVICE_REBIND.<tag> is
        // used elsewhere when a single player app's binder has died.
        mContext!!.sendBroadcast(Intent().setAction("com.renmeren.common.QUEUE_SERVICE_REBIND"))
        initService()
        return START_STICKY
    }

    /**
     * Public way to bind the scenario service again. Each call creates a new connection and
     * replaces connScenario.
     */
    fun isCheckScenarioService(){
        initScenarioBinder()
    }

    fun initScenarioBinder() {
        val intent = Intent()
        intent.component = ComponentName(
            "com.renmeren.rosequeue",
            "com.renmeren.rosequeue.service.ScenarioService"
        )

        // A new connection object is made on every call. onDestroy unbinds only the one last
        // stored in connScenario.
        connScenario = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                mScenarioService = null
                mScenarioBounded = false
            }
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                mScenarioService = IScenarioService.Stub.asInterface(service)
                mScenarioBounded = true
            }
        }
        // BIND_AUTO_CREATE starts the target service if it is not already running.
        mContext!!.bindService(intent, connScenario!!, Context.BIND_AUTO_CREATE)
    }

    private fun initAudioBinder() {
        val intent = Intent()
        intent.component = ComponentName(
            "com.renmeren.multiscreen.mybox",
            "com.renmeren.audio.RoseAudioPlayService"
        )

        val connectionService = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                audioPlaybackService = null
                mConnAudioBounded = false
            }
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                audioPlaybackService = IRoseAudioPlaybackService.Stub.asInterface(service)
                mConnAudioBounded = true
            }
        }

        this.mConnAudio = connectionService
        this.bindService(intent, connectionService, BIND_AUTO_CREATE)
    }

    /**
     * Teardown mirrors onCreate. It interrupts the consumer thread, unbinds each helper service
     * only if its connection reported connected, unregisters all three receivers and cancels the
     * pending cache runnable.
     */
    override fun onDestroy() {
        super.onDestroy()
        // interrupt() only signals the thread; QueueConSumer decides whether and when it stops.
        mConsumer.interrupt()

        if (mScenarioBounded) {
            mContext!!.unbindService(connScenario!!)
            mScenarioBounded = false
        }

        if (mConnAudioBounded) {
            mContext!!.unbindService(mConnAudio!!)
            mConnAudioBounded = false
        }

        unregisterReceiver(mIntentReceiver)
        unregisterReceiver(mMediaMountListener)
        unregisterReceiver(mInstallReceiver)

        if (Util.isMusicCache()) {
            mHandlerCacheManager.removeCallbacks(mRunnableCacheManager)
        }
    }

    /**
     * Builds a ticker-only notification with a small icon and auto-cancel and posts it under a
     * fixed id, so repeated calls replace a single entry. It is not passed to startForeground.
     */
    fun Notification() {
        val builder = NotificationCompat.Builder(this)
        builder.setTicker("queue").setSmallIcon(R.drawable.ico_home).setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(1248, builder.build())
    }

    /**
     * Restores the queue from saved data. It clears the item map and every mode player, re-adds
     * the saved items, and restores the saved current mode and cursor. It then reloads the
     * shuffle, repeat and recommend preferences and broadcasts an index change. When checkSaveData
     * returns null, for example with an empty queue directory, nothing changes.
     */
    fun loadQueueData() {
        val playArr = checkSaveData()
        if (playArr != null) {
            Logs.d(TAG, "loadQueueData : " + manager.modeHash.size + ", data : " + playArr.size)
            indexManager.setMapClear(manager)
            indexManager.setIndexModePlayerClear(manager)
            indexManager.setMapMultiAdd(manager, playArr)

            // If the saved mode was not rebuilt from the saved items, getModePlayer returns null
            // and the saved cursor is dropped, although currentMode is still set.
            val current = Util.getQueueCurrent()
            if (current != null) {
                manager.currentMode = current.mode
                val modePlayer = manager.getModePlayer(manager.currentMode)
                modePlayer?.mPosition = current.mPosition
                Logs.d(TAG, "current : " + current.mode + " : " + current.mPosition)
            }

            val context = mContext
            if (context != null) {
                manager.mShuffleMode = SharedPrefManager.getShuffleMode(context)
                manager.mRepeatMode = SharedPrefManager.getRepeatMode(context)
                manager.mRecommandMode = SharedPrefManager.getRecommandMode(context)
                context.sendBroadcast(Intent().setAction("queue.index.change"))
            }
            // Refreshes recommendations for the last track of the restored queue.
            manager.onRecommandContent()
        }
    }

    /**
     * ModePlayer for manager.currentMode, or null when that mode is not in modeHash.
     */
    val currentPlayer: ModePlayer?
        get() {
            var modePlayer: ModePlayer? = null
            if (manager.modeHash.containsKey(manager.currentMode)) {
                modePlayer = manager.modeHash[manager.currentMode]
            }
            return modePlayer
        }

    fun getPlayer(modeStr: String): ModePlayer? {
        var modePlayer: ModePlayer? = null
        if (manager.modeHash.containsKey(modeStr)) {
            modePlayer = manager.modeHash[modeStr]
        }
        return modePlayer
    }

    /**
     * Turns the cursor into an mArrMap key, reading shuffleIndex when shuffle is on and queueIndex
     * otherwise. Example: queueIndex [10,11,12], shuffleIndex [12,10,11], mPosition 1 gives 10
     * with shuffle and 11 without. A missing player or an out-of-range cursor gives 0.
     */
    val currnetMapIndex: Int
        get() {
            var idx = 0
            val modePlayer = currentPlayer
            if (modePlayer != null) {
                idx = if (manager.mShuffleMode == SHUFFLE_NORMAL) {
                    if (modePlayer.shuffleIndex.size > modePlayer.mPosition && modePlayer.mPosition >= 0) {
                        modePlayer.shuffleIndex[modePlayer.mPosition]
                    } else {
                        0
                    }
                } else {
                    if (modePlayer.queueIndex.size > modePlayer.mPosition && modePlayer.mPosition >= 0) {
                        modePlayer.queueIndex[modePlayer.mPosition]
                    } else {
                        0
                    }
                }
            }
            return idx
        }

    /**
     * Retry counter shared by onQueuePlayStart and onRecommndSource. Any successful callback
     * resets it, and retries stop once it reaches 3.
     */
    var failCnt = 0
    @Throws(RemoteException::class)
    fun onQueuePlayStart(modePlayer: ModePlayer?, arrIndex: RoseTrackItem) {
        val callback = indexManager.onModePlayerCallback(manager, modePlayer, arrIndex)
        if (callback != null) {
            try {
                Logs.d(
                    TAG,
                    "onQueuePlayStart " + modePlayer?.mode + ", play TAG  : " + arrIndex.PLAY_TAG
                )
                failCnt = 0
                // Drops a pending NEXT_URL_ADD before handing the track over. onPlayStart
                // schedules a new one after playback actually begins.
                indexManager.onRemoveMessages(indexManager.NEXT_URL_ADD)
                callback.setQueueSingleSource(arrIndex.track)
            } catch (e: DeadObjectException) {
                // A dead binder means the player app's process is gone, so it is handled like a
                // missing callback.
                queueServiceRebind(modePlayer, arrIndex)
            }
        } else {
            queueServiceRebind(modePlayer, arrIndex)
        }
    }

    /**
     * Counts a failure. While failCnt stays below 3 (the 1st and 2nd consecutive failures), it
     * broadcasts QUEUE_SERVICE_REBIND.<PLAY_TAG> and schedules RETRY_CALLBACK in 2 s; the 3rd does
     * nothing more. For "APPLE_MUSIC" it first asks for that app's playback service to restart if
     * Util reports it is not running.
     */
    private fun queueServiceRebind(modePlayer: ModePlayer?, arrIndex: RoseTrackItem) {
        Logs.d(
            TAG,
            "onQueuePlayStart " + modePlayer?.mode + ", play TAG  : " + arrIndex.PLAY_TAG + ", callback null"
        )
        failCnt++
        if (failCnt < 3) {
            if (arrIndex.PLAY_TAG == "APPLE_MUSIC") {
                if (!Util.isServiceRunningCheck(
                        this,
                        "com.renmeren.roseapplemusic.media.MediaPlaybackService"
                    )
                ) {
                    mContext?.sendBroadcast(
                        Intent().setAction("com.renmeren.common.APPLE_MUSIC_SERVICE_RESTART")
                    )
                }
            }
            mContext!!.sendBroadcast(Intent().setAction("com.renmeren.common.QUEUE_SERVICE_REBIND." + arrIndex.PLAY_TAG))
            indexManager.onSendMessageDelayed(indexManager.RETRY_CALLBACK, 2000)
        }
    }

    /**
     * Sends a track to its player app as the seed for recommendations. It follows the same failCnt
     * rule as queueServiceRebind but retries with RETRY_RECOMMAND_CALLBACK. A DeadObjectException
     * during the lookup or the call falls through to the failure path.
     */
    fun onRecommndSource(modePlayer: ModePlayer?, arrIndex: RoseTrackItem) {
        var callback: IQueueCallback? = null
        try {
            callback = indexManager.onModePlayerCallback(manager, modePlayer, arrIndex)
        } catch (e: DeadObjectException) {
        }
        if (callback != null) {
            try {
                Logs.d(
                    TAG,
                    "onRecommndSource " + modePlayer?.mode + ", play TAG  : " + arrIndex.PLAY_TAG
                )
                callback.setRecommandSource(
                    arrIndex.PLAY_TAG.toString(),
                    arrIndex.track
                )
                failCnt = 0
                return
            } catch (e: DeadObjectException) {
            }
        }
        Logs.d(
            TAG,
            "onRecommndSource " + modePlayer?.mode + ", play TAG  : " + arrIndex.PLAY_TAG + ", callback null"
        )
        failCnt++
        if (failCnt < 3) {
            mContext!!.sendBroadcast(Intent().setAction("com.renmeren.common.QUEUE_SERVICE_REBIND." + arrIndex.PLAY_TAG))
            indexManager.onSendMessageDelayed(indexManager.RETRY_RECOMMAND_CALLBACK, 2000)
        }
    }

    /**
     * Inner class holding the queue state. getModePlayer reads the outer manager field, which is
     * this same instance once the service has been constructed.
     */
    inner class QueueManager {
        val TOTAL = "TOTAL"
        /**
         * One ModePlayer per mode. TOTAL is added in init, and registerCallback adds a mode the
         * first time a player app registers under it.
         */
        var modeHash: HashMap<String, ModePlayer> = HashMap<String, ModePlayer>()
        /**
         * Item store for all modes. ModePlayer lists hold keys into it, and currnetMapIndex,
         * onPlayStart, getModeQueuePlaylist and currentNextArr all look items up here.
         */
        var mArrMap: HashMap<Int, RoseTrackItem?> =
            HashMap<Int, RoseTrackItem?>()

        var mShuffleMode = SHUFFLE_NONE
        var mRepeatMode = REPEAT_NONE
        var mRecommandMode = false

        //recomand 관련 정보
        var mRecommandArr = ArrayList<RoseTrackItem>()
        /**
         * currentMode selects the ModePlayer whose cursor moves, while currentTrackMode records
         * which app last reported onPlayStart.
         */
        var currentMode = TOTAL
        var currentTrackMode = TOTAL
        /**
         * Set by onPlayStart and onGapLess, and cleared when deleteQueue empties the current mode.
         */
        var currentTrackItem: RoseTrackItem? = null
        /**
         * Seed last sent for recommendations. onRecommandContent compares its track with the
         * queue's last item to avoid sending the same seed again.
         */
        var lastTrackItem: RoseTrackItem? = null
        var shuffleChange = false

        fun getModePlayer(modeStr: String): ModePlayer? {
            var modePlayer: ModePlayer? = null
            if (modeHash.containsKey(modeStr)) {
                modePlayer = manager.modeHash[modeStr]
            }
            return modePlayer
        }

        init {
            modeHash[TOTAL] = ModePlayer(TOTAL)
        }

        /**
         * Requests recommendations only when the current mode's last entry differs in track JSON
         * from lastTrackItem, or fewer than 4 recommendations are held. Example: the last item
         * equals lastTrackItem and 5 are held, so nothing is sent. The request goes to the
         * ModePlayer named by that item's PLAY_TAG, not to the current mode.
         */
        fun onRecommandContent() {
            val modePlayer = getModePlayer(currentMode)
            if (modePlayer != null) {
                val arr = ArrayList<Int>()
                // Copies the keys into a local list before reading the last one.
                arr.addAll(modePlayer.queueIndex)
                if (arr.size > 0) {
                    val lastTrack = arr[arr.size - 1]
                    val lastContent = mArrMap[lastTrack]
                    if (lastTrackItem?.track != lastContent?.track
                        || mRecommandArr.size < 4
                    ) {
                        lastTrackItem = lastContent
                        // A null item or tag turns into the string "null", which names no mode, so
                        // nothing is sent.
                        val spModePlayer = getModePlayer(lastContent?.PLAY_TAG.toString())
                        if (spModePlayer != null) {
                            onRecommndSource(spModePlayer, lastTrackItem!!)
                        }
                    }
                }
            }
        }
    }

    /***********************************************************************************************
     * stub
     * @param service
     */
    inner class ServiceStub(val service: QueueService) : IQueueService.Stub(), IBinder {
        @Throws(RemoteException::class)
        override fun getCurrentQueueMode(): String {
            return manager.currentMode
        }

        @Throws(RemoteException::class)
        override fun getCurrentTrackPlayer(): String {
            return manager.currentTrackMode
        }

        /**
         * Raw track JSON of the item last marked current, or an empty string before any track has
         * started.
         */
        @Throws(RemoteException::class)
        override fun getCurrentTrackInfo(): String {
            return if (manager.currentTrackItem != null) {
                manager.currentTrackItem!!.track!!
            } else ""
        }

        @Throws(RemoteException::class)
        override fun getModeQueuePlayList(modeStr: String?): String? {
            // -1 for both bounds asks getModeQueuePlaylist for the whole mode.
            return getModeQueuePlaylist(modeStr, -1, -1)
        }

        @Throws(RemoteException::class)
        override fun getModeQueuePlayListPaging(
            modeStr: String?,
            startIndex: Int,
            endIndex: Int
        ): String? {
            // Bounds are inclusive slots in the mode's queueIndex; getModeQueuePlaylist clamps
            // them.
            return getModeQueuePlaylist(modeStr, startIndex, endIndex)
        }

        @Throws(RemoteException::class)
        override fun addPlaylist(modeStr: String?, pathStr: String?) {
            TODO("Not yet implemented")
        }

        /**
         * Jumps to a slot given in queue order. First, whichever ModePlayer
         * indexManager.onNexPlayer returns is told setNextSourceRemove, and a dead binder there
         * only broadcasts a rebind for that mode. An unknown mode or an out-of-range index changes
         * nothing else.
         */
        @Throws(RemoteException::class)
        override fun playModeStart(modeStr: String?, index: Int) {
            val removeModePlayer =
                indexManager.onNexPlayer(manager)
            if (removeModePlayer != null) {
                val removeCallBack =
                    indexManager.onModePlayerCallback(manager, removeModePlayer)
                if (removeCallBack != null) {
                    try {
                        removeCallBack.setNextSourceRemove()
                    } catch (e: DeadObjectException) {
                        mContext?.sendBroadcast(
                            Intent().setAction(
                                "com.renmeren.common.QUEUE_SERVICE_REBIND." + removeModePlayer.mode
                            )
                        )
                    }
                }
            }

            if (modeStr != null && manager.modeHash.containsKey(modeStr)) {
                val modePlayer = manager.modeHash[modeStr]
                if (modePlayer != null && index >= 0 && index < modePlayer.queueIndex.size) {
                    Logs.d(TAG, "media: $modeStr , playModeStart : $index")
                    modePlayer.mPosition = index
                    Logs.d(TAG, "mPosition 7 = " + modePlayer.mPosition)
                    val arrIdx = modePlayer.queueIndex[index]
                    // With shuffle on, the cursor moves to the shuffleIndex slot holding the same
                    // key. Example: queueIndex [10,11,12], shuffleIndex [12,10,11], index 2 gives
                    // key 12 and mPosition 0.
                    if (manager.mShuffleMode == SHUFFLE_NORMAL) {
                        val shufflePosition = modePlayer.shuffleIndex.indexOf(arrIdx)
                        modePlayer.mPosition = shufflePosition
                        Logs.d(TAG, "mPosition 8 = " + modePlayer.mPosition)
                    }
                    val arrItem = manager.mArrMap[arrIdx]
                    if (arrItem != null) {
                        onQueuePlayStart(modePlayer, arrItem)
                        // currentMode changes only after onQueuePlayStart. The callback lookup
                        // there receives modePlayer explicitly, so it does not depend on this
                        // field.
                        manager.currentMode = modeStr
                        manager.onRecommandContent()
                    }
                }
            }
        }

        /**
         * Steps the cursor back unless repeating the current track, and wraps from before slot 0
         * to the last slot: with 4 entries, 0 becomes -1 and then 3. Under REPEAT_CURRENT the same
         * track restarts. Unlike onNextPlay, it starts at once through onPlayerItemStart instead
         * of through the delayed ERROR_NEXT.
         */
        @Throws(RemoteException::class)
        override fun onPrevPlay() {
            // Cancels a delayed start left by onNextPlay so it cannot fire after this direct
            // start.
            mHandler.removeMessages(ERROR_NEXT)
            val modePlayer = getPlayer(manager.currentMode)
            if (modePlayer != null) {
                Logs.d(TAG, "prev manager.mRepeatMode:" + manager.mRepeatMode)
                if (manager.mRepeatMode != REPEAT_CURRENT) {
                    modePlayer.mPosition = modePlayer.mPosition - 1
                }
                if (modePlayer.mPosition < 0) {
                    modePlayer.mPosition = modePlayer.queueIndex.size - 1
                    Logs.d(TAG, "mPosition 9 = " + modePlayer.mPosition)
                }
            }

            indexManager.onRemoveMessages(indexManager.NEXT_URL_ADD)
            val removeModePlayer =
                indexManager.onNexPlayer(manager)
            if (removeModePlayer != null) {
                val removeCallBack =
                    indexManager.onModePlayerCallback(manager, removeModePlayer)
                if (removeCallBack != null) {
                    try {
                        removeCallBack.setNextSourceRemove()
                    } catch (e: DeadObjectException) {
                        mContext?.sendBroadcast(
                            Intent().setAction(
                                "com.renmeren.common.QUEUE_SERVICE_REBIND." + removeModePlayer.mode
                            )
                        )
                    }
                }
            }
            indexManager.onPlayerItemStart(manager)
        }

        /**
         * Advances the cursor for manual skips, completions and errors, then starts the target one
         * second later through ERROR_NEXT. Three cases return early: playing the head
         * recommendation at the end in recommend mode; stopping at the end under REPEAT_NONE
         * without shuffle for non-manual advances; and the overflow guard below.
         */
        @Throws(RemoteException::class)
        override fun onNextPlay(type: Int) {
            mHandler.removeMessages(ERROR_NEXT)
            val modePlayer = getPlayer(manager.currentMode)
            if (modePlayer != null) {
                // 마지막 곡 && 한곡 반복 아님 && 셔플 아님 && 추천 모드 && 추천 데이터 있음
                if (manager.mRepeatMode != REPEAT_CURRENT
                    && manager.mShuffleMode == SHUFFLE_NONE
                    && modePlayer.mPosition == modePlayer.queueIndex.size - 1
                    && manager.mRecommandMode && manager.mRecommandArr.size != 0
                ) {
                    // The head recommendation is marked as recommended, timestamped and opened as
                    // a one-item "TOTAL_QUEUE" playlist. It leaves mRecommandArr only when
                    // serialising succeeded; otherwise the normal advance below runs.
                    val arr = ArrayList<RoseTrackItem>()
                    val last = manager.mRecommandArr[0]
                    last.isRecommendTack = true
                    last.addTime = System.currentTimeMillis()
                    arr.add(last)
                    manager.lastTrackItem = last
                    val str = Util.setDataFile(arr)
                    if (str != null) {
                        roseStub.setOpenPlaylist("TOTAL_QUEUE", str, null, 0, 15, 0)
                        manager.mRecommandArr.removeAt(0)
                        return
                    }
                }
                // Example: 5 entries, mPosition 4, REPEAT_NONE, no shuffle and NEXT_TYPE_PLAY
                // stops here with the broadcast. With NEXT_TYPE_MANUAL the same state continues
                // below and wraps to 0.
                if (manager.mRepeatMode == REPEAT_NONE
                    && manager.mShuffleMode == SHUFFLE_NONE
                    && modePlayer.mPosition == modePlayer.queueIndex.size - 1 && type != NEXT_TYPE_MANUAL
                ) {
                    sendBroadcast(
                        Intent().setAction("com.renmeren.common.ACTION_ROSE_QUEUE_LAST_SONG_PLAY_STOP")
                    )
                    return
                }

                when (manager.mRepeatMode) {
                    REPEAT_NONE -> {
                        // Only a manual skip wraps here. Any other advance that runs past the end
                        // is caught by the guard after the when block.
                        modePlayer.mPosition = modePlayer.mPosition + 1
                        if (modePlayer.mPosition >= modePlayer.queueIndex.size && type == NEXT_TYPE_MANUAL) {
                            modePlayer.mPosition = 0
                        }
                    }
                    REPEAT_CURRENT -> {
                        // Completions and errors leave the cursor in place, so the same track
                        // starts again; a manual skip still moves on and wraps.
                        if (type == NEXT_TYPE_MANUAL) {
                            modePlayer.mPosition = modePlayer.mPosition + 1
                            if (modePlayer.mPosition >= modePlayer.queueIndex.size) {
                                modePlayer.mPosition = 0
                            }
                        }
                    }
                    REPEAT_ALL -> {
                        modePlayer.mPosition = modePlayer.mPosition + 1
                        // REPEAT_ALL wraps for every advance type.
                        if (modePlayer.mPosition >= modePlayer.queueIndex.size) {
                            modePlayer.mPosition = 0
                        }
                    }
                }
                Logs.d(
                    TAG,
                    "onNextPlay manager.mRepeatMode:" + manager.mRepeatMode + ", position: " + modePlayer.mPosition
                )
                // Example: REPEAT_NONE with shuffle on, 5 entries, mPosition 4 after a completion.
                // The cursor went to 5, is set back to 4 and nothing starts; unlike the unshuffled
                // end, no stop broadcast is sent.
                if (manager.mRepeatMode == REPEAT_NONE && modePlayer.mPosition >= modePlayer.queueIndex.size) {
                    modePlayer.mPosition = modePlayer.mPosition - 1
                    return
                }
            }
            // Also reached when currentMode has no ModePlayer; then only the next-source removal
            // and the delayed start happen.
            indexManager.onRemoveMessages(indexManager.NEXT_URL_ADD)
            val removeModePlayer =
                indexManager.onNexPlayer(manager)
            if (removeModePlayer != null) {
                val removeCallBack =
                    indexManager.onModePlayerCallback(manager, removeModePlayer)
                if (removeCallBack != null) {
                    try {
                        removeCallBack.setNextSourceRemove()
                    } catch (e: DeadObjectException) {
                        mContext?.sendBroadcast(
                            Intent().setAction(
                                "com.renmeren.common.QUEUE_SERVICE_REBIND." + removeModePlayer.mode
                            )
                        )
                    }
                }
            }

            // retry
            mHandler.removeMessages(ERROR_NEXT)
            // The start runs one second later on the main thread. Another onNextPlay within that
            // second replaces it, so rapid skips start only the last target.
            mHandler.sendEmptyMessageDelayed(ERROR_NEXT, 1000)
        }

        /**
         * Shows the toast for the error kind, then skips forward as an error advance. On the 11th
         * consecutive error (count above 10) it instead resets the count and broadcasts play_error
         * with err_code 2. onPlayStart resets the count on any successful start.
         */
        @Throws(RemoteException::class)
        override fun onError(modeStr: String, type: Int) {
            Logs.d(TAG, "onError $modeStr")
            // Binder calls arrive on binder threads, and a Toast needs a Looper, so the toast is
            // posted to the main looper.
            val handler = Handler(Looper.getMainLooper())
            handler.post(Runnable {
                val context = mContext
                if (context != null) {

                    when(type) {
                        QUEUE_MSG_PLAY_ERROR -> {
                            Util.showToast(
                                context,
                                R.string.play_error,
                                modeStr
                            )
                        }
                        QUEUE_MSG_NETWORK_ERROR -> {
                            Util.showToast(
                                context,
                                R.string.network_state_error,
                                modeStr
                            )
                        }
                        QUEUE_MSG_LOGIN_ERROR -> {
                            Util.showToast(
                                context,
                                modeStr + " " + getString(R.string.login_error),
                                modeStr
                            )
                        }
                    }
                }
            })

            mOpenFailedCounter++
            if (mOpenFailedCounter > 10) {
                mOpenFailedCounter = 0
                sendBroadcast(
                    Intent().setAction("com.renmeren.rosetidal.play_error")
                        .putExtra("err_code", 2)
                )
            } else {
                onNextPlay(NEXT_TYPE_ERROR)
            }
        }

        @Throws(RemoteException::class)
        override fun onCompletion(modeStr: String) {
            // Counts as a non-manual advance, so under REPEAT_NONE without shuffle it stops at the
            // last track.
            onNextPlay(NEXT_TYPE_PLAY)
        }

        /**
         * Confirms playback. It resets the error count, records which app plays and the item under
         * the cursor (from shuffleIndex with shuffle on, queueIndex otherwise), and schedules the
         * current-position save at 100 ms, the next-URL preload at 2 s and the recent-track add at
         * 4 s.
         */
        @Throws(RemoteException::class)
        override fun onPlayStart(modeStr: String) {
            mOpenFailedCounter = 0
            val modePlayer = currentPlayer
            if (modePlayer != null) {
                manager.currentTrackMode = modeStr
                var current = modePlayer.queueIndex[modePlayer.mPosition]
                if (manager.mShuffleMode == SHUFFLE_NORMAL) {
                    current = modePlayer.shuffleIndex[modePlayer.mPosition]
                }
                val arrItem = manager.mArrMap[current]
                if (arrItem != null) {
                    manager.currentTrackItem = arrItem
                    // For "MUSIC" the audio service's media state is stored on the item;
                    // currentNextArr later reads currentFormatId from it.
                    if (modeStr == "MUSIC") {
                        if (audioPlaybackService != null) {
                            manager.currentTrackItem?.mediaState =
                                audioPlaybackService!!.getMediaState()
                        }
                    }
                }

                indexManager.onSendMessageDelayed(indexManager.NEXT_URL_ADD, 2000)
                mContext?.sendBroadcast(Intent().setAction("queue.track.change"))
                Logs.d(
                    TAG,
                    "Audio play onPlayStart " + modeStr + ", currentMode: " + manager.currentMode + ", index : " + current
                )
                indexManager.onSendMessageDelayed(indexManager.RECENT_TRACK_ADD, 4000)
                indexManager.onSendMessageDelayed(indexManager.SAVE_QUEUE_CURRENT, 100)
            }
        }

        @Throws(RemoteException::class)
        override fun onGapLess(modeStr: String) {
            val modePlayer = currentPlayer
            if (modePlayer != null) {
                // For gapless playback the position moves first, then the new item is sent as the
                // next gapless source. Under REPEAT_NONE it wraps to 0, unlike onNextPlay. In
                // shuffle mode it reads shuffleIndex, otherwise queueIndex.
                onNext()
                val arrIdx = if (manager.mShuffleMode == SHUFFLE_NORMAL) modePlayer.shuffleIndex[modePlayer.mPosition] else modePlayer.queueIndex[modePlayer.mPosition]
                Logs.d(
                    TAG,
                    "onGapLess " + modeStr + ", current player " + modePlayer.mode + " , position : " + arrIdx
                )
                val arrItem = manager.mArrMap[arrIdx]
                if (arrItem != null) {
                    manager.currentTrackItem = arrItem
                }
                // If the key has no item, currentTrackItem keeps the previous track, and that
                // track is the one sent as the gapless source.
                val callback = indexManager.onModePlayerCallback(
                    manager,
                    modePlayer,
                    manager.currentTrackItem!!
                )
                if (callback != null) {
                    callback.setQueueGapLessSource(modeStr, manager.currentTrackItem!!.track)
                }
            }
        }

        /**
         * Stores a player app's callback for its mode. For a known mode the callback is replaced,
         * and onCheckCurrentRegister resends the current track only when the new callback is a
         * different object. An unknown mode gets a new ModePlayer whose index lists IndexManager
         * fills; then queue.mode.change is broadcast and the current track is resent.
         */
        @Throws(RemoteException::class)
        override fun registerCallback(callback: IQueueCallback, modeStr: String) {
            if (manager.modeHash.containsKey(modeStr)) {
                val modePlayer = manager.modeHash[modeStr]
                if (modePlayer != null) {
                    val invock = callback != modePlayer.callback
                    Logs.d(
                        TAG,
                        "registerCallback " + modeStr + ", callback :" + modePlayer.callback + ", insert callback : " + callback
                    )
                    modePlayer.callback = callback
                    if (invock) {
                        onCheckCurrentRegister()
                    }
                }
            } else {
                manager.modeHash[modeStr] = ModePlayer(modeStr, callback)
                indexManager.setQueueIndex(manager, modeStr)
                mContext?.sendBroadcast(Intent().setAction("queue.mode.change"))
                onCheckCurrentRegister()
                // todo unregister 도 생각해야함.
            }
        }

        @Throws(RemoteException::class)
        override fun getShuffle(): Int {
            return manager.mShuffleMode
        }

        /**
         * Sets shuffle on or off, or toggles it for -1, keeping the same track under the cursor.
         * Turning it on also switches recommend off and changes REPEAT_CURRENT to REPEAT_ALL,
         * saving both, then rebuilds shuffleIndex and drops the preloaded next URL. Any other
         * value changes nothing but is still saved and broadcast.
         */
        @Throws(RemoteException::class)
        override fun setShuffle(modeStr: String?, mode: Int) {
            var shuffleMode = mode
            // Read before the mode changes, because currnetMapIndex depends on mShuffleMode.
            // setPlayerPosition then receives this map key, not a slot.
            val currentPosition = currnetMapIndex

            if (shuffleMode == -1) {
                // Example: -1 with mShuffleMode SHUFFLE_NORMAL becomes SHUFFLE_NONE, and with
                // SHUFFLE_NONE becomes SHUFFLE_NORMAL.
                shuffleMode = if (manager.mShuffleMode == SHUFFLE_NORMAL) SHUFFLE_NONE else SHUFFLE_NORMAL
            }
            when (shuffleMode) {
                SHUFFLE_NONE -> {
                    manager.mShuffleMode = SHUFFLE_NONE
                }
                SHUFFLE_NORMAL -> {
                    // shuffle on시 recommand off
                    if (manager.mRecommandMode) {
                        manager.mRecommandMode = false
                        SharedPrefManager.setRecommandMode(mContext!!, false)
                        sendBroadcast(
                            Intent().setAction("com.renmeren.common.ACTION_ROSE_RECOMMAND_OFF_NOTI")
                        )
                    }
                    manager.mShuffleMode = SHUFFLE_NORMAL
                    if (manager.mRepeatMode == REPEAT_CURRENT) {
                        manager.mRepeatMode = REPEAT_ALL
                        SharedPrefManager.setRepeatMode(mContext!!, manager.mRepeatMode)
                    }
                    indexManager.setShuffleSort(manager)
                    indexManager.onSendMessageDelayed(indexManager.NEXT_URL_DELETE, 0)
                }
            }
            SharedPrefManager.setShuffleMode(mContext!!, manager.mShuffleMode)
            indexManager.setPlayerPosition(
                manager,
                currentPosition
            )
            sendBroadcast(Intent().setAction("queue.shuffle.change"))
        }

        @Throws(RemoteException::class)
        override fun getRepeat(): Int {
            return manager.mRepeatMode
        }

        /**
         * Steps to the next repeat value; the mode argument is not read. NONE becomes ALL, ALL
         * becomes CURRENT, and anything else becomes NONE. Any call also switches recommend off.
         * The preloaded next URL is deleted and re-added 100 ms later, so the preload follows the
         * new mode.
         */
        @Throws(RemoteException::class)
        override fun setRepeat(modeStr: String?, mode: Int) {
            if (manager.mRecommandMode) {
                manager.mRecommandMode = false
                SharedPrefManager.setRecommandMode(mContext!!, false)
                sendBroadcast(
                    Intent().setAction("com.renmeren.common.ACTION_ROSE_RECOMMAND_OFF_NOTI")
                )
            }
            when (manager.mRepeatMode) {
                REPEAT_NONE -> {
                    manager.mRepeatMode = REPEAT_ALL
                }
                REPEAT_ALL -> {
                    manager.mRepeatMode = REPEAT_CURRENT
                    if (manager.mShuffleMode != SHUFFLE_NONE) {
                        // REPEAT_CURRENT and shuffle are not kept together: moving to CURRENT
                        // turns shuffle off, just as turning shuffle on lifts CURRENT to ALL.
                        setShuffle(modeStr, SHUFFLE_NONE)
                    }
                }
                else -> {
                    manager.mRepeatMode = REPEAT_NONE
                }
            }
            SharedPrefManager.setRepeatMode(mContext!!, manager.mRepeatMode)
            sendBroadcast(Intent().setAction("queue.cycle.change"))
            indexManager.onSendMessageDelayed(indexManager.NEXT_URL_DELETE, 0)
            indexManager.onSendMessageDelayed(indexManager.NEXT_URL_ADD, 100)
        }

        /**
         * Reads the JSON file at pathStr into RoseTrackItems according to modeStr and hands them
         * to IndexManager.setOpenPlaylist. The parsing runs inside the block given to put with
         * pathStr. A null pathStr, an unknown modeStr or an empty result leaves the queue
         * unchanged.
         */
        @Throws(RemoteException::class)
        override fun setOpenPlaylist(
            modeStr: String?,
            pathStr: String?,
            playListId: String?,
            currentIndex: Int,
            playType: Int,
            shuffle: Int
        ) {
            if (pathStr != null) {
                put(pathStr) {
                    val play_list: MutableList<RoseTrackItem> = ArrayList<RoseTrackItem>()
                    // This device's eth0 MAC, compared with each DLNA member track's macAddress.
                    val mac_address = Util.getMACAddress("eth0").toString()
                    when (modeStr) {
                        "MUSIC" -> {
                            val roseTrackArr =
                                Util.readTextFile(pathStr, ArrayList<MusicPlayListItemData>(), object :
                                    TypeToken<ArrayList<MusicPlayListItemData>>() {}.type)
                            for (musicFileInfo in roseTrackArr) {
                                // The check runs before each add, so one open never adds more than
                                // QUEUE_LIMIT_CNT items.
                                if (play_list.size >= indexManager.QUEUE_LIMIT_CNT) {
                                    break
                                }
                                val itemData = Gson().toJson(musicFileInfo)
                                val roseTrackItem =
                                    RoseTrackItem("MUSIC", itemData, playListId)
                                play_list.add(roseTrackItem)
                            }
                        }
                        "TOTAL_LIST" -> {
                            // Mixed-source list in which each entry's type picks a branch that
                            // rebuilds that source's JSON. A missing app clears isNormal, and a
                            // DLNA track from another device sets isDlna. Each flag yields one
                            // toast after the loop, not one per entry. Entries with an unknown or
                            // null type are skipped without notice.
                            val totalArr =
                                Util.readTextFile(pathStr, ArrayList<RoseMemberTrackItem>(), object :
                                    TypeToken<ArrayList<RoseMemberTrackItem>>() {}.type)
                            var isNormal = true
                            var isDlna = false


                            val mAmazonTrackDataArr: ArrayList<MusicPlayListItemData> = ArrayList()
                            RoseAmazonMusicSharedProvider.isUnlimite(mContext)
                            for (list in totalArr) {
                                if (play_list.size >= indexManager.QUEUE_LIMIT_CNT) {
                                    break
                                }
                                when (list?.type) {
                                    "CONCERT_HALL" -> {
                                        if (Util.isAppInstalled(mContext, "com.renmeren.roseweb.concerthall")) {
                                            val tmp = RoseTrackItem(
                                                "CONCERT_HALL",
                                                Gson().toJson(list.data),
                                                playListId
                                            )
                                            tmp.rosePlayListId = list.playlistId
                                            play_list.add(tmp)
                                        } else {
                                            isNormal = false
                                        }
                                    }
                                    "MUSIC" -> {
                                        // A member track becomes a direct-file
                                        // MusicPlayListItemData. Its data is read back as
                                        // RoseMemberDataItem, converted with the play URL and
                                        // thumbnail, and given the entry's title, id and album
                                        // key, plus its first artist and duration when artists is
                                        // present.
                                        val gson = Gson()
                                        val itemData = Gson().toJson(list.data)
                                        val memberData = gson.fromJson(
                                            RoseTrackItem("MUSIC", itemData, playListId).track,
                                            RoseMemberDataItem::class.java
                                        )
                                        val fileInfo = Util.toP2pFileInfo(list.playUrl, memberData, list.thumbnailUrl)
                                        val musicPlayListItemData = MusicPlayListItemData()
                                        musicPlayListItemData.isDirect = true
                                        musicPlayListItemData.mDirectFileInfo = fileInfo
                                        musicPlayListItemData.mDirectFileInfo?.name = list.title.toString()
                                        musicPlayListItemData.mDirectFileInfo?.id = list.id.toString()
                                        musicPlayListItemData.mDirectFileInfo?.albumKey = list.album?.clientKey
                                        list.artists?.let { artists ->
                                            if (artists.isNotEmpty()) {
                                                musicPlayListItemData.mDirectFileInfo?.artist = artists[0]
                                            }
                                            musicPlayListItemData.mDirectFileInfo?.duration = list.duration.toString()
                                        }
                                        // 다른 기기의 DLNA 음원은 재생하지 않음
                                        if (memberData.isDlna && memberData.macAddress != mac_address) {
                                            isDlna = true
                                        } else {
                                            val tmp = RoseTrackItem(
                                                "MUSIC",
                                                Gson().toJson(musicPlayListItemData),
                                                playListId
                                            )
                                            tmp.rosePlayListId = list.playlistId
                                            play_list.add(tmp)
                                        }
                                        mAmazonTrackDataArr.add(musicPlayListItemData)
                                    }
                                    "QOBUZ" -> {
                                        if (Util.isAppInstalled(mContext, "com.renmeren.roseqobuz")) {
                                            if (list.data != null) {
                                                // The untyped data is re-serialised and parsed as
                                                // QobuzTrack only to run qobuzSupportCheck; the
                                                // stored JSON is the original data. A parse error is
                                                // logged and that entry is skipped.
                                                val data = Gson().toJsonTree(list.data)
                                                    .asJsonObject
                                                try {
                                                    val trackData =
                                                        Gson().fromJson(data, QobuzTrack::class.java)
                                                    if (qobuzSupportCheck(trackData)) {
                                                        val tmp = RoseTrackItem(
                                                            "QOBUZ",
                                                            Gson().toJson(list.data),
                                                            playListId
                                                        )
                                                        tmp.rosePlayListId = list.playlistId
                                                        play_list.add(tmp)
                                                    }
                                                } catch (e: Exception) {
                                                    Logs.d(TAG, e.toString())
                                                }
                                            }
                                        } else {
                                            isNormal = false
                                        }
                                    }
                                    "TIDAL" -> {
                                        if (Util.isAppInstalled(mContext, "com.renmeren.rosetidal")) {
                                            if (list.data != null) {
                                                val data = Gson().toJsonTree(list.data)
                                                    .asJsonObject
                                                try {
                                                    val trackData =
                                                        Gson().fromJson(data, TidalItems::class.java)
                                                    // Unlike QOBUZ, this stores the parsed TidalItems,
                                                    // so fields that class lacks are not kept.
                                                    if (tidalSupportCheck(trackData)) {
                                                        val tmp = RoseTrackItem(
                                                            "TIDAL",
                                                            Gson().toJson(trackData),
                                                            playListId
                                                        )
                                                        tmp.rosePlayListId = list.playlistId
                                                        play_list.add(tmp)
                                                    }
                                                } catch (e: Exception) {
                                                    Logs.d(TAG, e.toString())
                                                }
                                            }
                                        } else {
                                            isNormal = false
                                        }
                                    }
                                    "YOUTUBE" -> {
                                        // Builds a YouTubeVideo from the entry's clientKey, title
                                        // and thumbnail, and adds channel fields and a readable
                                        // duration from the snippet data when present.
                                        if (Util.isAppInstalled(mContext, "com.renmeren.rosetube")) {
                                            val data = YouTubeVideo()
                                            data.id = list.clientKey
                                            data.title = list.title
                                            if (list.data != null) {
                                                val jMember =
                                                    Gson().toJsonTree(list.data).asJsonObject
                                                val snippetInfo = Gson().fromJson(
                                                    jMember,
                                                    TubeSnippetData::class.java
                                                )
                                                data.channelName = snippetInfo?.snippet?.channelTitle
                                                data.channelId = snippetInfo?.snippet?.channelId
                                                if (snippetInfo?.detailContents?.duration != null) {
                                                    data.duration = Util.toHumanReadableString(
                                                        snippetInfo.detailContents.duration!!
                                                    )
                                                }
                                            }
                                            data.thumbnailUrl = list.thumbnailUrl

                                            var tmp = RoseTrackItem(
                                                "YOUTUBE",
                                                Gson().toJson(data),
                                                playListId
                                            )
                                            tmp.rosePlayListId = list.playlistId
                                            play_list.add(tmp)
                                        } else {
                                            isNormal = false
                                        }
                                    }
                                    "BUGS" -> {
                                        if (Util.isAppInstalled(mContext, "com.renmeren.rosebugs")) {
                                            val tmpData = Gson().toJson(list.data)
                                            var tmp = RoseTrackItem(
                                                "BUGS",
                                                tmpData,
                                                playListId
                                            )
                                            tmp.rosePlayListId = list.playlistId
                                            play_list.add(tmp)
                                        } else {
                                            isNormal = false
                                        }
                                    }
                                    "APPLE_MUSIC" -> {
                                        if (Util.isAppInstalled(
                                                mContext,
                                                "com.renmeren.roseapplemusic"
                                            )
                                        ) {
                                            if (list.data != null) {
                                                val data = Gson().toJsonTree(list.data)
                                                    .asJsonObject
                                                val trackData =
                                                    Gson().fromJson(data, AppleMusicData::class.java)
                                                // An item typed "music-videos" is left out with a
                                                // toast; other Apple Music items are stored with
                                                // their original data.
                                                if (appleMusicSupportCheck(trackData)) {
                                                    val tmp = RoseTrackItem(
                                                        "APPLE_MUSIC",
                                                        Gson().toJson(list.data),
                                                        playListId
                                                    )
                                                    tmp.rosePlayListId = list.playlistId
                                                    play_list.add(tmp)
                                                }
                                            }
                                        } else {
                                            isNormal = false
                                        }
                                    }
                                    "KUGOU" -> {
                                        if (Util.isAppInstalled(mContext, "com.renmeren.rosekugou")) {
                                            var tmp = RoseTrackItem(
                                                "KUGOU",
                                                Gson().toJson(list.data),
                                                playListId
                                            )
                                            tmp.rosePlayListId = list.playlistId
                                            play_list.add(tmp)
                                        } else {
                                            isNormal = false
                                        }
                                    }
                                }
                            }

                            // Toasts are posted to the main looper, so they show on whichever
                            // thread runs this block.
                            if (isDlna == true) {
                                val handler = Handler(
                                    Looper.getMainLooper()
                                )
                                handler.post {
                                    Util.showLongToast(
                                        mContext,
                                        R.string.dlna_play_not_support
                                    )
                                }
                            }

                            if (!isNormal) {
                                val handler = Handler(Looper.getMainLooper())
                                handler.post {
                                    Util.showLongToast(
                                        mContext,
                                        R.string.app_total_uninstall
                                    )
                                }
                            }
                        }
                        "YOUTUBE" -> if (Util.isAppInstalled(
                                mContext,
                                "com.renmeren.rosetube"
                            )
                        ) {
                            // Single-source branches read a typed list directly. Only QOBUZ, TIDAL
                            // and APPLE_MUSIC filter items through support checks; the others take
                            // every entry up to the cap.
                            val data = Util.readTextFile(
                                pathStr,
                                ArrayList<YouTubeVideo>(),
                                object : TypeToken<ArrayList<YouTubeVideo?>?>() {}.type
                            )
                            for (item in data) {
                                if (play_list.size >= indexManager.QUEUE_LIMIT_CNT) {
                                    break
                                }
                                val itemData = Gson().toJson(item)
                                val roseTrackItem =
                                    RoseTrackItem("YOUTUBE", itemData, playListId)
                                play_list.add(roseTrackItem)
                            }
                        } else {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                // app_uninstall is used as a format string, with the app's display
                                // name as its argument.
                                Util.showLongToast(
                                    mContext,
                                    ((getString(R.string.app_uninstall) + "" +
                                            ""))?.format("RoseTube")
                                )
                            }
                        }

                        "QOBUZ" -> {
                            if (Util.isAppInstalled(mContext, "com.renmeren.roseqobuz")) {
                                val qobuzArr =
                                    Util.readTextFile(pathStr, ArrayList<QobuzTrack>(), object :
                                        TypeToken<ArrayList<QobuzTrack?>?>() {}.type)
                                for (item in qobuzArr) {
                                    if (play_list.size >= indexManager.QUEUE_LIMIT_CNT) {
                                        break
                                    }
                                    if (qobuzSupportCheck(item!!)) {
                                        play_list.add(
                                            RoseTrackItem(
                                                "QOBUZ",
                                                Gson().toJson(item),
                                                playListId
                                            )
                                        )
                                    }
                                }
                            } else {
                                val handler = Handler(Looper.getMainLooper())
                                handler.post {
                                    Util.showLongToast(
                                        mContext,
                                        ((getString(R.string.app_uninstall) + "" +
                                                ""))?.format("Qobuz")
                                    )
                                }
                            }
                        }

                        "APPLE_MUSIC" -> {
                            if (Util.isAppInstalled(mContext, "com.renmeren.roseapplemusic")) {
                                val appleArr =
                                    Util.readTextFile(pathStr, ArrayList<AppleMusicData>(), object :
                                        TypeToken<ArrayList<AppleMusicData?>?>() {}.type)
                                for (item in appleArr) {
                                    if (play_list.size >= indexManager.QUEUE_LIMIT_CNT) {
                                        break
                                    }
                                    if (appleMusicSupportCheck(item!!)) {
                                        play_list.add(
                                            RoseTrackItem(
                                                "APPLE_MUSIC",
                                                Gson().toJson(item),
                                                playListId
                                            )
                                        )
                                    }
                                }
                            } else {
                                val handler = Handler(Looper.getMainLooper())
                                handler.post {
                                    Util.showLongToast(
                                        mContext,
                                        ((getString(R.string.app_uninstall) + "" + ""))?.format("AppleMusic")
                                    )
                                }
                            }
                        }
                        "BUGS" -> {
                            if (Util.isAppInstalled(mContext, "com.renmeren.rosebugs")) {
                                val bugsArr =
                                    Util.readTextFile(pathStr, ArrayList<BugsTrackData>(), object :
                                        TypeToken<ArrayList<BugsTrackData?>?>() {}.type)
                                for (item in bugsArr) {
                                    if (play_list.size >= indexManager.QUEUE_LIMIT_CNT) {
                                        break
                                    }
                                    play_list.add(
                                        RoseTrackItem(
                                            "BUGS",
                                            Gson().toJson(item),
                                            playListId
                                        )
                                    )
                                }
                            } else {
                                Handler(Looper.getMainLooper()).post(Runnable {
                                    Util.showLongToast(
                                        mContext,
                                        ((getString(R.string.app_uninstall) + "" +
                                                ""))?.format("Bugs")
                                    )
                                })

                            }
                        }
                        "AMAZON_MUSIC" -> {
                            if (Util.isAppInstalled(mContext, "com.renmeren.roseamazonmusic")) {
                                val amazonArr =
                                    Util.readTextFile(pathStr, ArrayList<AmazonMusicItem>(), object :
                                        TypeToken<ArrayList<AmazonMusicItem?>?>() {}.type)
                                for (item in amazonArr) {
                                    if (play_list.size >= indexManager.QUEUE_LIMIT_CNT) {
                                        break
                                    }
                                    play_list.add(RoseTrackItem("AMAZON_MUSIC", Gson().toJson(item), playListId))
                                }
                            } else {
                                Handler(Looper.getMainLooper()).post {
                                    Util.showLongToast(
                                        mContext,
                                        ((getString(R.string.app_uninstall) + "" + ""))?.format("Amazon Music")
                                    )
                                }
                            }
                        }
                        "TIDAL" -> {
                            if (Util.isAppInstalled(mContext, "com.renmeren.rosetidal")) {
                                val tidalArr =
                                    Util.readTextFile(pathStr, ArrayList<TidalItems>(), object :
                                        TypeToken<ArrayList<TidalItems?>?>() {}.type)
                                for (item in tidalArr) {
                                    if (play_list.size >= indexManager.QUEUE_LIMIT_CNT) {
                                        break
                                    }
                                    if (tidalSupportCheck(item!!)) {
                                        play_list.add(
                                            RoseTrackItem(
                                                "TIDAL",
                                                Gson().toJson(item),
                                                playListId
                                            )
                                        )
                                    }
                                }
                            } else {
                                val handler = Handler(Looper.getMainLooper())
                                handler.post {
                                    Util.showLongToast(
                                        mContext,
                                        ((getString(R.string.app_uninstall) + "" +
                                                ""))?.format("TIDAL")
                                    )
                                }
                            }
                        }
                        "TOTAL_QUEUE" -> {
                            val queue =
                                Util.readTextFile(pathStr, ArrayList<RoseTrackItem>(), object :
                                    TypeToken<ArrayList<RoseTrackItem?>?>() {}.type)
                            // TOTAL_QUEUE items are already RoseTrackItems and are added with no
                            // QUEUE_LIMIT_CNT cap and no install or support check. onNextPlay and
                            // setRecommandPlay open single recommendations this way.
                            play_list.addAll(queue)
                        }
                        "CONCERT_HALL" -> if (Util.isAppInstalled(
                                mContext,
                                "com.renmeren.roseweb.concerthall"
                            )
                        ) {
                            val data = Util.readTextFile(
                                pathStr,
                                ArrayList<WebStreamTrackItem>(),
                                object : TypeToken<ArrayList<WebStreamTrackItem?>?>() {}.type
                            )
                            for (item in data) {
                                if (play_list.size >= indexManager.QUEUE_LIMIT_CNT) {
                                    break
                                }
                                val itemData = Gson().toJson(
                                    item
                                )
                                val roseTrackItem =
                                    RoseTrackItem("CONCERT_HALL", itemData, playListId)
                                play_list.add(roseTrackItem)
                            }
                        } else {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                Util.showLongToast(
                                    mContext,
                                    ((getString(R.string.app_uninstall) + "" +
                                            ""))?.format("Concert Hall")
                                )
                            }
                        }
                        "KUGOU" -> if (Util.isAppInstalled(
                                mContext,
                                "com.renmeren.rosekugou"
                            )
                        ) {
                            val data = Util.readTextFile(
                                pathStr,
                                ArrayList<KugouSongItem>(),
                                object : TypeToken<ArrayList<KugouSongItem?>?>() {}.type
                            )
                            for (item in data) {
                                if (play_list.size >= indexManager.QUEUE_LIMIT_CNT) {
                                    break
                                }
                                val itemData = Gson().toJson(item)
                                val roseTrackItem = RoseTrackItem(
                                    "KUGOU",
                                    itemData,
                                    playListId
                                )
                                play_list.add(roseTrackItem)
                            }
                        } else {
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                Util.showLongToast(
                                    mContext,
                                    ((getString(R.string.app_uninstall) + "" +
                                            ""))?.format("KUGOU HiFi")
                                )
                            }
                        }
                    }

                    // This shuffle reorders the items themselves before IndexManager sees them,
                    // separately from the shuffleIndex that setShuffle keeps. currentIndex and the
                    // converted playType go to IndexManager as given.
                    if (play_list.size > 0) {
                        if (shuffle == SHUFFLE_NORMAL) {
                            Collections.shuffle(play_list)
                        }
                        indexManager.setOpenPlaylist(
                            manager,
                            modeStr,
                            play_list,
                            currentIndex,
                            Util.getRealType(playType)
                        )
                    }
                }
            }
        }

        /**
         * 해당 mode queue의 index에 해당하는 곡 삭제.
         * 전체 queue에서도 삭제. 이후 인덱스 변경.
         * @param modeStr
         * @param arr
         * @throws RemoteException
         */
        @Throws(RemoteException::class)
        override fun deleteQueue(modeStr: String?, arr: IntArray?) {
            // Before deleting, it records the playing key (current), the playing slot in queue
            // order (callPositon) and a copy of the current mode's queueIndex. Each removed entry
            // that sat before the playing slot lowers callPositon by one. If the playing key
            // itself is removed, playback moves to the entry now at callPositon, to the last entry
            // when that slot is past the end, or to the empty-queue broadcasts when nothing is
            // left.
            val arrRemove: MutableList<Int> = ArrayList<Int>()
            val currentPlayer = currentPlayer
            var callPositon = 0
            var current = 0
            if (currentPlayer != null) {
                current = if (manager.mShuffleMode == SHUFFLE_NORMAL) {
                    if (currentPlayer.shuffleIndex.size > currentPlayer.mPosition) {
                        currentPlayer.shuffleIndex[currentPlayer.mPosition]
                    } else {
                        0
                    }
                } else {
                    if (currentPlayer.queueIndex.size > currentPlayer.mPosition) {
                        currentPlayer.queueIndex[currentPlayer.mPosition]
                    } else {
                        0
                    }
                }
                // With shuffle on, callPositon is the shuffled key's slot in queue order, so it
                // can be compared with positions in queueIndex.
                if (manager.mShuffleMode == SHUFFLE_NORMAL && currentPlayer.shuffleIndex.size > currentPlayer.mPosition) {
                    callPositon =
                        currentPlayer.queueIndex.indexOf(currentPlayer.shuffleIndex[currentPlayer.mPosition])
                } else {
                    callPositon = currentPlayer.mPosition
                }
                arrRemove.addAll(currentPlayer.queueIndex)
            }
            val currentQueuePosition = callPositon
            // Reversing in place handles positions from last to first; ascending input [1,3] is
            // processed as 3, then 1.
            arr?.reverse()
            if (modeStr != null) {
                Logs.d(
                    TAG,
                    "[" + TAG + "] deleteQueue current play queue = " + manager.currentMode + " / remove queue = " + modeStr
                )
                val modePlayer = getPlayer(modeStr)
                if (modePlayer != null && arr != null) {
                    var changePlay = false
                    for (i in arr.indices) {
                        val position = arr[i]
                        // Invalid positions are skipped rather than ending the whole call.
                        if (position < 0 || position >= modePlayer.queueIndex.size) {
                            continue
                        }
                        val removeIndex = modePlayer.queueIndex[position]
                        Logs.d(TAG, "[" + TAG + "] remove map index = " + removeIndex)
                        if (current == removeIndex) {
                            changePlay = true
                        }
                        if (modeStr == manager.currentMode) {
                            // Example: order [10,11,12,13] playing 12 (callPositon 2) with
                            // positions [0,2] removed. Only position 0 lies before the playing
                            // slot, so callPositon ends at 1, where 13 sits once 10 and 12 are
                            // gone.
                            if (currentQueuePosition > position) {
                                callPositon -= 1
                            }
                        } else {
                            // When deleting from another mode, a removed key shifts the playing
                            // slot only if it appears before that slot in the saved copy of the
                            // current mode's order.
                            val currentModePlayer = getPlayer(manager.currentMode)
                            if (currentModePlayer != null) {
                                if (arrRemove.contains(removeIndex) && currentQueuePosition > arrRemove.indexOf(removeIndex)) {
                                    callPositon -= 1
                                }
                            }
                        }

                        // 다 삭제하고 변경하는 것은 없을지(쓸데 없는 오버헤드 방지.)
                        indexManager.removeQueueIndex(manager, removeIndex)
                    }
                    val index = getPlayer(manager.currentMode)
                    if (index != null) {
                        // setPlayerPosition receives the map key now at the adjusted slot, not the
                        // slot number.
                        if (callPositon >= 0 && index.queueIndex.size != 0 && index.queueIndex.size > callPositon) {
                            indexManager.setPlayerPosition(
                                manager,
                                index.queueIndex[callPositon]
                            )
                        }
                    }

                    // Saves the queue at 100 ms and sends the modify update at 300 ms, after the
                    // removals above.
                    indexManager.onSendMessageDelayed(
                        indexManager.SAVE_QUEUE,
                        100
                    )
                    indexManager.onSendMessageDelayed(
                        indexManager.QUEUE_MODIFY_UPDATE,
                        300
                    )
                    Logs.d(
                        TAG,
                        "[" + TAG + "] deleteQueue current play change"
                    )
                    if (changePlay) {
                        val delPlayer = getPlayer(manager.currentMode)
                        if (delPlayer != null) {
                            val currentLen = delPlayer.queueIndex.size
                            if (currentLen != 0) {
                                if (currentLen <= callPositon) {
                                    playModeStart(
                                        delPlayer.mode,
                                        currentLen - 1
                                    )
                                } else {
                                    playModeStart(
                                        delPlayer.mode,
                                        callPositon
                                    )
                                }
                            } else {
                                //todo 아래 mode 정보도 줘야 할것으로 보임.
                                sendBroadcast(Intent().setAction("com.renmeren.common.ACTION_QUEUE_EMPTY"))
                                // With the current mode now empty, the music-empty broadcast
                                // follows the queue-empty one by 300 ms, and the recommend and
                                // current-track state is cleared.
                                val handler =
                                    Handler(Looper.getMainLooper())
                                handler.postDelayed(
                                    {
                                        sendBroadcast(Intent().setAction("com.renmeren.common.ACTION_MUSIC_EMPTY_DATA"))
                                    },
                                    300
                                )
                                manager.mRecommandArr.clear()
                                manager.lastTrackItem = null
                                manager.currentTrackItem = null
                            }
                        }
                    }
                    // 앱이 삭제됐는데 queue에 남아있으면 가져오지 않기 위함.
                    if (!Util.isInstallCheck(
                            mContext,
                            modeStr
                        )
                    ) {
                        if (manager.modeHash.containsKey(modeStr)) {
                            manager.modeHash.remove(modeStr)
                        }
                        // Falling back to TOTAL keeps currentMode pointing at a mode that is still
                        // in modeHash.
                        if (manager.currentMode == modeStr) {
                            manager.currentMode = manager.TOTAL
                        }
                    }
                }
            }
        }

        /**
         * queue에서 순서 변경.
         * @param modeStr
         * @param toArr
         * @param fromArr
         * @throws RemoteException
         */
        @Throws(RemoteException::class)
        override fun modifyQueue(modeStr: String?, toArr: IntArray?, fromArr: IntArray?) {
            // Reorders by rewriting TOTAL: for each i, the TOTAL slot holding the selected mode's
            // i-th key gets the key at toArr[i]. Example: mode [10,11,12] inside TOTAL
            // [10,20,11,12] with toArr [1,0,2] gives TOTAL [11,20,10,12]. Other modes are then
            // rebuilt from TOTAL and the cursor is returned to the playing key. fromArr is not
            // read.
            Logs.d(TAG, "[" + TAG + "] modifyQueue media = " + modeStr + " / arr size = " + toArr?.size)
            var current = 0
            if (modeStr != null) {
                val modePlayer = currentPlayer
                if (modePlayer != null) {
                    current = if (manager.mShuffleMode == SHUFFLE_NORMAL) {
                        modePlayer.shuffleIndex[modePlayer.mPosition]
                    } else {
                        modePlayer.queueIndex[modePlayer.mPosition]
                    }
                    val selPlayer = getPlayer(modeStr)
                    if (selPlayer != null) {
                        val totalPlayer = getPlayer(manager.TOTAL)
                        if (totalPlayer != null) {
                            // Lookups go through these copies, so writes already made to TOTAL do
                            // not change later lookups in the same loop.
                            val fromTrack = ArrayList<Int>()
                            val totalTrack = ArrayList<Int>()
                            fromTrack.addAll(selPlayer.queueIndex)
                            totalTrack.addAll(totalPlayer.queueIndex)

                            for (fromIdx in toArr!!.indices) {
                                val toIdx = toArr[fromIdx]
                                if (fromIdx >= fromTrack.size || toIdx < 0 || toIdx >= fromTrack.size) {
                                    continue
                                }
                                val fromTrackIndex = fromTrack[fromIdx]
                                val toTrackIndex = fromTrack[toIdx]
                                val fromTotalIndex = totalTrack.indexOf(fromTrackIndex)
                                if (fromTotalIndex < 0 || fromTotalIndex >= totalPlayer.queueIndex.size) {
                                    continue
                                }
                                totalPlayer.queueIndex[fromTotalIndex] = toTrackIndex
                            }
                        }
                    }
                }

                // Runs whenever modeStr is non-null, even if no current or selected player was
                // found.
                indexManager.setOtherQueueIndexArr(manager)
                indexManager.setPlayerPosition(manager, current)
                indexManager.onSendMessageDelayed(indexManager.SAVE_QUEUE, 100)
                indexManager.onSendMessageDelayed(indexManager.QUEUE_MODIFY_UPDATE, 300)
            }
        }

        /**
         * Turning recommend on forces repeat to REPEAT_NONE and shuffle off. This matches
         * onNextPlay, which plays recommendations only without shuffle and without REPEAT_CURRENT.
         * Turning it off only stores the flag. Nothing happens when mContext is null.
         */
        @Throws(RemoteException::class)
        override fun setRecommandMode(mode: Boolean) {
            if (mContext != null) {
                manager.mRecommandMode = mode
                SharedPrefManager.setRecommandMode(mContext!!, mode)
                if (mode) {
                    // recommand 이면 일단 반복 끄고,
                    manager.mRepeatMode = REPEAT_NONE
                    SharedPrefManager.setRepeatMode(
                        mContext!!,
                        REPEAT_NONE
                    )

                    //셔플 있으면 끄기
                    if (manager.mShuffleMode == SHUFFLE_NORMAL) {
                        setShuffle(manager.currentMode, SHUFFLE_NONE)
                    }

                    sendBroadcast(Intent().setAction("queue.shuffle.change"))
                }
            }
        }

        @Throws(RemoteException::class)
        override fun getRecommandMode(): Boolean {
            return manager.mRecommandMode
        }

        /**
         * 추천 playlist 저장하고 관리하는 곳.
         * @param path
         * @throws RemoteException
         */
        @Throws(RemoteException::class)
        override fun setRecommand(Media: String?, path: String?) {
            //todo recommand data reload시 잘들어가는지 확인 필요.
            manager.mRecommandArr.clear()
            // The held list was cleared first, so a null path or a null read leaves it empty;
            // otherwise the file's list replaces it.
            if (path != null) {
                val recommandData =
                    Util.readTextFile(path, ArrayList<RoseTrackItem>(), object :
                        TypeToken<java.util.ArrayList<RoseTrackItem?>?>() {}.type)
                if (recommandData != null) {
                    manager.mRecommandArr = recommandData
                }
            }
            Logs.d(
                TAG,
                "[" + TAG + "] setRecommand media = " + Media + " / recommand arr size = " + manager.mRecommandArr.size
            )
            sendBroadcast(Intent().setAction("com.renmeren.common.ACTION_ROSE_RECOMMAND_DATA_CHANGE"))
        }

        @Throws(RemoteException::class)
        override fun getRecommand(): String {
            // Returns what Util.setDataFile gives for the held list, the same kind of value
            // onNextPlay passes to setOpenPlaylist as a path. With nothing held, or a null result,
            // it returns an empty string.
            var str = ""
            if (manager.mRecommandArr != null && manager.mRecommandArr.size != 0) {
                val recommandStr = Util.setDataFile(manager.mRecommandArr)
                if (recommandStr != null) {
                    str = recommandStr
                }
            }
            return str
        }

        /**
         * Plays the recommendation at index by opening it as a one-item "TOTAL_QUEUE" playlist, as
         * onNextPlay does for the head item. It becomes lastTrackItem so onRecommandContent treats
         * it as the seed. An index out of range does nothing, and the item is removed only after
         * serialising succeeds.
         */
        @Throws(RemoteException::class)
        override fun setRecommandPlay(index: Int) {
            // todo recommand play일때 playlistId 다시
            if (manager.mRecommandArr.size > index && index >= 0) {
                val arr = ArrayList<RoseTrackItem>()
                val getRecommandItem = manager.mRecommandArr[index]
                getRecommandItem.isRecommendTack = true
                getRecommandItem.addTime = System.currentTimeMillis()
                arr.add(getRecommandItem)
                manager.lastTrackItem = getRecommandItem
                val recommandPlay = Util.setDataFile(arr)
                if (recommandPlay != null) {
                    roseStub.setOpenPlaylist(
                        "TOTAL_QUEUE",
                        recommandPlay,
                        null,
                        0,
                        15,
                        0
                    )
                    manager.mRecommandArr.removeAt(index)
                }
            }
        }

        @Throws(RemoteException::class)
        override fun getQueuePlayer(): ArrayList<String> {
            val player = java.util.ArrayList<String>()
            // Walks sortArr rather than modeHash, so the result follows sortArr's order and leaves
            // out modes that sortArr does not name.
            for (sortItem in sortArr) {
                if (manager.modeHash.containsKey(sortItem)) {
                    val modePlayer = manager.modeHash[sortItem]
                    player.add(modePlayer!!.mode)
                }
            }
            return player
        }

        /**
         * Reports the playing slot in queue order even with shuffle on, by finding the shuffled
         * key in queueIndex. Example: queueIndex [10,11,12], shuffleIndex [12,10,11], mPosition 0
         * gives 2. It returns 0 when there is no player, the queue is empty or the cursor is past
         * the end.
         */
        @Throws(RemoteException::class)
        override fun position(): Long {
            var position = 0
            val modePlayer = currentPlayer
            if (modePlayer != null) {
                if (modePlayer.queueIndex.size != 0 && modePlayer.queueIndex.size > modePlayer.mPosition) {
                    position = if (manager.mShuffleMode == SHUFFLE_NORMAL) {
                        modePlayer.queueIndex.indexOf(modePlayer.shuffleIndex[modePlayer.mPosition])
                    } else {
                        modePlayer.mPosition
                    }
                }
            }
            return position.toLong()
        }

        /**
         * Clamps an inclusive range. An end of -1 also resets start to 0, a negative start becomes
         * 0, and an end past the last slot becomes the last slot. Example: 5 entries, start 3, end
         * 10 gives slots 3 and 4. Keys with no item are skipped, and an unknown mode or empty
         * range serialises an empty list.
         */
        private fun getModeQueuePlaylist(modeStr: String?, start: Int, end: Int): String? {
            var startIndex = start
            var endIndex = end
            val arr = ArrayList<RoseTrackItem>()
            if (modeStr != null && manager.modeHash.containsKey(modeStr)) {
                val modePlayer = manager.modeHash[modeStr]
                if (modePlayer != null) {
                    if (endIndex == -1 || startIndex < 0) {
                        startIndex = 0
                    }

                    if (endIndex == -1 || endIndex >= modePlayer.queueIndex.size) {
                        endIndex = modePlayer.queueIndex.size - 1
                    }
                    Logs.d(
                        TAG,
                        "getModeQueuePlaylist $modeStr, startIndex: $startIndex, endIndex: $endIndex"
                    )
                    for (i in startIndex..endIndex) {
                        val arrIndex = modePlayer.queueIndex[i]
                        val arrItem = manager.mArrMap[arrIndex]
                        if (arrItem != null) {
                            arr.add(arrItem)
                        }
                    }
                }
            }
            return Util.setDataFile(arr)
        }
    }

    /**
     * Per-mode view of the queue: queueIndex holds mArrMap keys in play order and shuffleIndex the
     * same keys shuffled. mPosition indexes whichever list mShuffleMode selects, so setShuffle and
     * playModeStart translate it when the list in use changes.
     */
    inner class ModePlayer {
        var mode = ""
        var queueIndex = arrayListOf<Int>() // queue
        var shuffleIndex = arrayListOf<Int>() // queue의 shuffle된 형태
        var mPosition = 0
        /**
         * Null until registerCallback supplies the player app's callback for this mode.
         */
        var callback: IQueueCallback? = null

        constructor(modeStr: String) {
            mode = modeStr
        }

        constructor(modeStr: String, pCallback: IQueueCallback) {
            mode = modeStr
            callback = pCallback
        }
    }


    /**
     * Linear scan for a path equal to the cache item's srcPath.
     */
    fun findItem(arr: ArrayList<String>, findItem: CacheData): Boolean {
        for (path in arr) {
            if (path == findItem.srcPath) {
                return true
            }
        }
        return false
    }

    val currentNextArr: ArrayList<CacheData>
        get() {
            // Builds the cache candidates. The playing key is found as in currnetMapIndex, the
            // TOTAL order is rotated to begin there, and each "MUSIC", "TIDAL" or "QOBUZ" item
            // becomes a CacheData. Entries whose srcPath is already listed are dropped, and other
            // sources are left out.
            val music = java.util.ArrayList<CacheData>()
            val modePlayer = currentPlayer
            var current = 0
            if (modePlayer != null) {
                current = if (manager.mShuffleMode == SHUFFLE_NORMAL) {
                    if (modePlayer.shuffleIndex.size > modePlayer.mPosition) {
                        modePlayer.shuffleIndex[modePlayer.mPosition]
                    } else {
                        0
                    }
                } else {
                    if (modePlayer.queueIndex.size > modePlayer.mPosition) {
                        modePlayer.queueIndex[modePlayer.mPosition]
                    } else {
                        0
                    }
                }
            }
            /**
             * 전체(TOTAL) 큐를 기반으로 다음 재생할 순서대로 캐시 대상 목록을 구성.
             */
            val total = getPlayer(manager.TOTAL)
            if (total != null) {
                // The cache list begins at the playing track and then wraps, for example TOTAL
                // [5,6,7,8] with 7 playing gives [7,8,5,6]. The split compares each element's
                // place in the list against posible, the current position.
                val posible = total.queueIndex.indexOf(current)
                Logs.d("qdev", "qdev getCurrentNextArr() totalPos = $posible")
                // If the playing key is not in TOTAL, posible is -1, so every element goes to
                // copyB and the original order is kept.
                val mergeArr = ArrayList<Int>()
                val copyA = ArrayList<Int>()
                val copyB = ArrayList<Int>()
                try {
                    val tmpArr = ArrayList<Int>()
                    tmpArr.addAll(total.queueIndex)
                    for ((i, idx) in tmpArr.withIndex()) {
                        if (i < posible) {
                            copyA.add(idx)
                        } else {
                            copyB.add(idx)
                        }
                    }
                } catch (e: ConcurrentModificationException) {
                    // On this exception the lists gathered so far are merged as they stand.
                    Log.d("qdev", "getCurrentNextArr() :  ConcurrentModificationException !!! ")
                }
                mergeArr.addAll(copyB)
                mergeArr.addAll(copyA)
                for (idx in mergeArr) {
                    val arrItem = manager.mArrMap[idx]
                    if (arrItem != null) {
                        when (arrItem.PLAY_TAG) {
                            "MUSIC" -> {
                                val musicItemData = arrItem.track?.let {
                                    Util.setTransfromClass(
                                        it,
                                        MusicPlayListItemData::class.java
                                    )
                                }
                                var splitPath: String? = null
                                // A direct file takes its path from mDirectFileInfo, a library
                                // song from mMusicSongInfo.data.
                                if (musicItemData != null && musicItemData.isDirect) {
                                    if (musicItemData.mDirectFileInfo != null) {
                                        splitPath = musicItemData.mDirectFileInfo!!.path
                                    }
                                } else if (musicItemData != null) {
                                    if (musicItemData.mMusicSongInfo != null) {
                                        splitPath = musicItemData.mMusicSongInfo!!.data
                                    }
                                }
                                val mediaState = arrItem.mediaState
                                // currentFormatId from the stored media state becomes the
                                // CacheData type. An item that never passed through onPlayStart as
                                // "MUSIC" has no state and uses 0.
                                val type = if (mediaState != null) {
                                    TrackInfo.getIntegerStateItem(mediaState, "currentFormatId")
                                } else {
                                    0
                                }
                                val file = File(splitPath)
                                val musicData = CacheData(
                                    file.path,
                                    "0",
                                    0,
                                    arrItem.PLAY_TAG.toString(),
                                    type
                                )
                                if (!findCheck(music, musicData.srcPath)) {
                                    music.add(musicData)
                                }
                            }
                            "TIDAL" -> {
                                val tidalPlayData = arrItem.track?.let {
                                    Util.setTransfromClass(
                                        it,
                                        TidalItems::class.java
                                    )
                                }
                                // Tidal video items are not added to the cache list.
                                if (!Util.isTidalVideoType(tidalPlayData)) {
                                    val data = CacheData(
                                        tidalPlayData?.id.toString(),
                                        "0",
                                        0,
                                        arrItem.PLAY_TAG.toString(),
                                        0
                                    )
                                    if (!findCheck(music, data.srcPath)) {
                                        music.add(data)
                                    }
                                }
                            }
                            "QOBUZ" -> {
                                val qobuzTrackData = arrItem.track?.let {
                                    Util.setTransfromClass(
                                        it,
                                        QobuzTrack::class.java
                                    )
                                }
                                val data = CacheData(
                                    qobuzTrackData?.id.toString(),
                                    "0",
                                    0,
                                    arrItem.PLAY_TAG.toString(),
                                    0
                                )
                                if (!findCheck(music, data.srcPath)) {
                                    music.add(data)
                                }
                            }
                        }
                    }
                }
            }
            return music
        }

    /**
     * Same scan as findItem, but it takes the path string directly.
     */
    private fun findCheck(queueMusicArr: ArrayList<CacheData>, srcPath: String?): Boolean {
        for (queueMusic in queueMusicArr) {
            if (queueMusic.srcPath == srcPath) {
                return true
            }
        }
        return false
    }

    /**
     * Sends the current track's tag and JSON to the current mode's callback, so a newly registered
     * app can set up its player. With no current track the tag arrives as the string "null" and
     * the track as null. A dead binder leads to a rebind broadcast for the track's tag.
     */
    @Throws(RemoteException::class)
    fun onCheckCurrentRegister() {
        val callback = indexManager.onModePlayerCallback(manager, manager.getModePlayer(manager.currentMode))
        if (callback != null) {
            Logs.d(TAG, "current mode : " + manager.currentMode)
            try {
                callback.setQueueTrackInit(manager.currentTrackItem?.PLAY_TAG.toString(), manager.currentTrackItem?.track)
            } catch (e: DeadObjectException) {
                mContext?.sendBroadcast(Intent().setAction("com.renmeren.common.QUEUE_SERVICE_REBIND." + manager.currentTrackItem?.PLAY_TAG))
            }
        }
    }


    /**
     * 저장 데이터 있는지 체크.
     * return : 저장된 queue 데이터, 없으면 null.
     */
    fun checkSaveData(): ArrayList<RoseTrackItem>? {
        var recentList: ArrayList<RoseTrackItem>? = null
        // Creates the queue directory if it is missing. It then reads one file from listFiles as
        // the saved queue, by name without extension, and deletes every other file there. Any
        // exception wipes the saved queue files, shows a failure toast and schedules another
        // restore three seconds later.
        val recentDir = File(Util.QUEUE_DATA_PATH)
        if (!recentDir.exists()) {
            recentDir.mkdir()
        }
        if (recentDir.isDirectory) {
            val fileList = recentDir.listFiles()
            // An empty directory returns null, so loadQueueData leaves the queue unchanged.
            if (recentDir.exists() && fileList!!.isNotEmpty()) {
                try {
                    val fList = recentDir.listFiles()!!
                    Collections.reverse(fList.toMutableList())
                    recentList = ArrayList()
                    val fullPath = fList[0].name
                    // File names carry no '/', so the first substring keeps the whole name. A name
                    // with no '.' makes the second substring throw, which lands in the catch
                    // below.
                    val fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1)
                    val tmp = fileName.substring(0, fileName.lastIndexOf("."))
                    val data = Util.QUEUE_DATA_PATH
                    recentList = Util.readTextFileOnlyQueue(
                        data,
                        tmp,
                        recentList,
                        object : TypeToken<ArrayList<RoseTrackItem>>() {}.type
                    )
                    for (i in fList.indices) {
                        val file = fList[i]
                        if (i != 0) {
                            file!!.delete()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Logs.d(TAG, "[" + TAG + "] Queue load Exception --> Queue delete and " +
                                "Queue reload")
                    Util.removeQueueFile()
                    Util.showLongToast(mContext, getString(R.string.queue_load_fail))
                    mHandler.removeMessages(INIT_QUEUE_DATA)
                    mHandler.sendEmptyMessageDelayed(
                        INIT_QUEUE_DATA,
                        3000
                    )
                }
            }
        }
        return recentList
    }


    /**
     * Rejects items typed "music-videos" and posts a toast to the main looper; a null or any other
     * type passes.
     */
    fun appleMusicSupportCheck(pItem: AppleMusicData): Boolean {
        if (pItem.type != null && pItem.type == "music-videos") {
            mContext?.let {
                var handler = Handler(Looper.getMainLooper())
                handler.post {
                    Util.showToast(it, R.string.apple_music_video_not_support, "APPLE_MUSIC") }
            }
            return false
        }

        return true
    }

    /**
     * A track passes when it is sampleable or streamable. Otherwise a toast is posted and it is
     * rejected.
     */
    fun qobuzSupportCheck(pItem: QobuzTrack): Boolean {
        if (pItem.sampleable || pItem.streamable) {} else {
            mContext?.let {
                var handler = Handler(Looper.getMainLooper())
                handler.post {
                    Util.showToast(it, R.string.qobuz_play_not_available, "QOBUZ") }
            }
            return false
        }
        return true
    }

    /**
     * Each failing reason posts its own toast, so a track that is not stream-ready and is also
     * SONY_360RA shows two. Only the first audio mode is examined: SONY_360RA always fails, while
     * DOLBY_ATMOS fails only as the sole mode, so ["DOLBY_ATMOS","STEREO"] passes.
     */
    fun tidalSupportCheck(pItem: TidalItems): Boolean {
        var isSupport = true
        if (!pItem.streamReady) {
            mContext?.let {
                var handler = Handler(Looper.getMainLooper())
                handler.post {
                    Util.showToast(it, R.string.not_permit_streaming, "TIDAL") }
            }
            isSupport = false
        }

        val audioModes = pItem.audioModes
        if (audioModes != null && audioModes.isNotEmpty()) {
            when(audioModes[0]) {
                "SONY_360RA" -> {
                    mContext?.let {
                        var handler = Handler(Looper.getMainLooper())
                        handler.post {
                            Util.showToast(it, R.string.sony_360ra_not_support, "TIDAL") }
                    }
                    isSupport = false
                }
                "DOLBY_ATMOS" -> {
                    if (audioModes.size == 1) {
                        mContext?.let {
                            var handler = Handler(Looper.getMainLooper())
                            handler.post {
                                Util.showToast(it, R.string.dolby_not_support, "TIDAL") }
                        }
                        isSupport = false
                    }
                }
            }
        }

        return isSupport
    }


    /**
     * Asks the scenario service to bring up the playing item's app with "control", reading
     * shuffleIndex when shuffle is on. A negative cursor is reset to 0 first. Nothing is sent
     * while the scenario service is unbound.
     */
    private fun showCurrnetPlayer() {
        val modePlayer = manager.getModePlayer(manager.currentMode)

        if (modePlayer != null) {
            if (modePlayer.mPosition < 0) {
                modePlayer.mPosition = 0
            }

            if (modePlayer.mPosition < modePlayer.queueIndex.size) {
                var arrIdx = modePlayer.queueIndex[modePlayer.mPosition]
                if (manager.mShuffleMode == SHUFFLE_NORMAL) {
                    arrIdx = modePlayer.shuffleIndex[modePlayer.mPosition]
                }

                val arrItem = manager.mArrMap[arrIdx]
                if (arrItem != null) {
                    mScenarioService?.getMoveInApp(arrItem.PLAY_TAG, "control", arrItem.track)
                }
            }
        }
    }

    /**
     * Cursor step used only by onGapLess. REPEAT_NONE and REPEAT_ALL both advance with
     * wrap-around, so 4 entries at mPosition 3 go to 0, while REPEAT_CURRENT leaves the cursor in
     * place. It never starts playback itself.
     */
    private fun onNext() {
        val modePlayer = getPlayer(manager.currentMode)

        if (modePlayer != null) {
            when (manager.mRepeatMode) {
                REPEAT_NONE -> {
                    modePlayer.mPosition = modePlayer.mPosition + 1
                    if (modePlayer.mPosition >= modePlayer.queueIndex.size) {
                        modePlayer.mPosition = 0
                    }
                }
                REPEAT_CURRENT -> {
                }
                REPEAT_ALL -> {
                    modePlayer.mPosition = modePlayer.mPosition + 1
                    if (modePlayer.mPosition >= modePlayer.queueIndex.size) {
                        modePlayer.mPosition = 0
                    }
                }
            }

            Logs.d(TAG, "next manager.mRepeatMode:" + manager.mRepeatMode + ", position: "+modePlayer.mPosition)
        }
    }
}
