/*
 * Shows the current track's title and artist and a play-state button, fed by a bound audio
 * playback service and a set of playback broadcasts. In onCreate the fragment binds three remote
 * services by explicit component; when the audio one connects it refreshes the view at once, and a
 * tap on the root view passes the current play type to the scenario service. Between onStart and
 * onStop a receiver handles playback actions: a track change schedules a delayed refresh through a
 * main-thread handler, and the other actions only switch the button's selected and progress
 * states. onDestroy unbinds all three services and clears their references.
 */
package com.renmeren.rosequeue.ui.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosequeue.R
import com.renmeren.ui.CustomPlayView

class TrackPlayTitleInfoFragment : Fragment() {
    private var audioPlaybackService: IRoseAudioPlaybackService? = null
    private var queueService: IQueueService? = null
    private var scenarioService: IScenarioService? = null

    private var connAudio: ServiceConnection? = null
    private var connQueue: ServiceConnection? = null

    private var connScenario: ServiceConnection? = null

    private lateinit var tvTrackTitle: TextView
    private lateinit var tvArtistNm: TextView
    private lateinit var playBtn: CustomPlayView

    /**
     * Runs on the main looper, so onUpdate always touches views on the UI thread; only the UPDATE
     * message code is handled.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                UPDATE -> {
                    onUpdate()
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinders()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_track_playtitle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvTrackTitle = view.findViewById(R.id.tv_playing_title)
        tvArtistNm = view.findViewById(R.id.tv_playing_artist)
        playBtn = view.findViewById(R.id.play_btn)
        // The progress indicator starts hidden until a data-source broadcast shows it.
        playBtn.showProgress(false)
        view.setOnClickListener{
            // The tap does nothing until the audio service is bound and returns a non-null state,
            // and nothing if the scenario service is not bound.
            audioPlaybackService?.mediaState?.let { state ->
                scenarioService?.getMoveInApp(state.playType,"control","")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        registerReceiver()
    }

    override fun onStop() {
        super.onStop()
        // Mirrors the registration in onStart; removing the pending UPDATE keeps a scheduled
        // refresh from running after the fragment stops.
        context?.unregisterReceiver(mIntentReceiver)
        mHandler.removeMessages(UPDATE)
    }

    override fun onDestroy() {
        super.onDestroy()

        context?.let {
            // The receiver is normally already unregistered in onStop, so the exception from a
            // repeated unregister is swallowed here.
            try { it.unregisterReceiver(mIntentReceiver) } catch (e: Exception) {}
            connAudio?.let { c -> it.unbindService(c) }
            connQueue?.let { c -> it.unbindService(c) }
            connScenario?.let { c -> it.unbindService(c) }
        }

        // safeUnbind always returns null, so each assignment clears its field and swallows any
        // exception from unbinding.
        connAudio = safeUnbind(connAudio)
        connQueue = safeUnbind(connQueue)
        connScenario = safeUnbind(connScenario)

        audioPlaybackService = null
        queueService = null
        scenarioService = null
    }

    private fun initBinders() {
        bindAudioService()
        bindQueueService()
        bindScenarioService()
    }

    private fun bindAudioService() {
        // The connection object is stored in its field before binding so that onDestroy can later
        // unbind it.
        Intent().apply {
            component = ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService")
            connAudio = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    audioPlaybackService = IRoseAudioPlaybackService.Stub.asInterface(service)
                    // Refreshing on connect fills in the title without waiting for a broadcast.
                    onUpdate()
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    audioPlaybackService = null
                    // A disconnect clears both the binder and the connection, so the later unbind
                    // steps skip this service.
                    connAudio = null
                }
            }
            // When the fragment has no context, no bind is attempted, but connAudio still holds
            // the connection object.
            context?.bindService(this, connAudio!!, Context.BIND_AUTO_CREATE)
        }
    }

    private fun bindQueueService() {
        Intent().apply {
            component = ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.QueueService")
            connQueue = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    queueService = IQueueService.Stub.asInterface(service)
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    queueService = null
                    connQueue = null
                }
            }
            context?.bindService(this, connQueue!!, Context.BIND_AUTO_CREATE)
        }
    }

    private fun bindScenarioService() {
        Intent().apply {
            component = ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.ScenarioService")
            connScenario = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    scenarioService = IScenarioService.Stub.asInterface(service)
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    scenarioService = null
                    connScenario = null
                }
            }
            context?.bindService(this, connScenario!!, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * The only result is null, whatever happens, which lets callers write the connection field and
     * the unbind in one assignment.
     */
    private fun safeUnbind(connection: ServiceConnection?): ServiceConnection? {
        try {
            if (connection != null) {
                context?.unbindService(connection)
            }
        } catch (ignored: Exception) {}

        return null
    }

    /**
     * Returns without changing anything while the audio service is unbound. A null state or null
     * title shows the empty-playlist string, clears the artist, and leaves the button as it was.
     */
    fun onUpdate() {
        val audioService = audioPlaybackService ?: return
        val state = audioService.mediaState

        if (state?.titleName == null){
            tvTrackTitle.text = getString(R.string.emptyplaylist)
            tvArtistNm.text = ""
            return
        }

        setTextSafely(tvTrackTitle, state.titleName)
        // A missing artist name shows as an empty string rather than the previous artist.
        setTextSafely(tvArtistNm, state.artistName ?: "")
        // The button's selected state mirrors isPlaying; the progress indicator is left to the
        // broadcast receiver.
        playBtn.isSelected = state.isPlaying
    }

    /**
     * The text is assigned only when it differs by equals, so repeated refreshes with the same
     * values leave the view untouched.
     */
    private fun setTextSafely(tv: TextView, str: String) {
        if (tv.text != str) {
            tv.text = str
        }
    }

    /**
     * Called from onStart for the seven actions below; without a context nothing is registered.
     */
    private fun registerReceiver() {
        val filter = IntentFilter().apply {
            addAction("rose.audio.open.error")
            addAction("queue.track.change")

            addAction("rose.audio.data.source")
            addAction("rose.audio.eof.completion")
            addAction("rose.audio.open.start")
            addAction("rose.audio.pause.play")
            addAction("rose.audio.pause")
        }
        context?.registerReceiver(mIntentReceiver, filter)
    }

    private val mIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A broadcast can arrive before onViewCreated has run. The other views are assigned
            // before playBtn, so once playBtn exists all three views exist.
            if (!::playBtn.isInitialized) {
                return
            }
            val action = intent.action ?: return
            when (action) {
                "queue.track.change" -> {
                    mHandler.removeMessages(UPDATE)
                    // Clearing the pending message first collapses several track changes within
                    // 100 ms into a single refresh, which runs 100 ms after the last one.
                    mHandler.sendEmptyMessageDelayed(UPDATE, 100)
                    playBtn.showProgress(false)
                }
                "rose.audio.pause.play",
                "rose.audio.open.start" -> {
                    // Playback started or resumed: the button is selected and the spinner is
                    // hidden.
                    playBtn.isSelected = true
                    playBtn.showProgress(false)
                }
                "rose.audio.data.source" -> {
                    // A new data source is loading, so the button is deselected and the spinner
                    // shows until a start, pause, error or completion action hides it.
                    playBtn.isSelected = false
                    playBtn.showProgress(true)
                }
                "rose.audio.open.error",
                "rose.audio.eof.completion",
                "rose.audio.pause" -> {
                    // Error, end of stream and pause all leave the button deselected with no
                    // spinner.
                    playBtn.isSelected = false
                    playBtn.showProgress(false)
                }
            }
        }
    }

    companion object {
        /**
         * The message code shared by the handler, onStop and the track-change branch.
         */
        private const val UPDATE = 1
    }
}
