package com.renmeren.rosequeue.ui.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.ui.view.ControlPlayView

/**
 * The now-playing view of TotalPlayActivity: the control bar (title, artist, album, seek, play
 * and queue modes) fed by the audio, queue and scenario services this fragment binds.
 */
class CurrentPlayFragment : Fragment() {
    /** The activity's equalizer and VU meter buttons, handed over by TotalPlayActivity. */
    var mIvEqualizer: ImageView? = null
    var mIvVuMeter: ImageView? = null

    private var mControlPlayView: ControlPlayView? = null
    private var audioPlaybackService: IRoseAudioPlaybackService? = null
    private var queueService: IQueueService? = null
    private var scenarioService: IScenarioService? = null
    private val mConnections = ArrayList<ServiceConnection>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_total_player_default, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mControlPlayView = view.findViewById(R.id.cus_control)
        // The view is recreated each time the activity replaces this fragment again, so it gets
        // the services that are already bound; the rest reach it when they connect.
        mControlPlayView?.onQueueServiceBinding(queueService)
        mControlPlayView?.onScenarioServiceBinding(scenarioService)
        mControlPlayView?.onAudioServiceBinding(audioPlaybackService)
        if (mConnections.isEmpty()) initBinders()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The control bar registered its receiver when it was inflated.
        mControlPlayView?.onDestroy()
        mControlPlayView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let { for (conn in mConnections) it.unbindService(conn) }
        mConnections.clear()
        audioPlaybackService = null
        queueService = null
        scenarioService = null
    }

    private fun initBinders() {
        bind("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService") { service ->
            audioPlaybackService = service?.let { IRoseAudioPlaybackService.Stub.asInterface(it) }
            mControlPlayView?.onAudioServiceBinding(audioPlaybackService)
        }
        bind("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.QueueService") { service ->
            queueService = service?.let { IQueueService.Stub.asInterface(it) }
            mControlPlayView?.onQueueServiceBinding(queueService)
        }
        bind("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.ScenarioService") { service ->
            scenarioService = service?.let { IScenarioService.Stub.asInterface(it) }
            mControlPlayView?.onScenarioServiceBinding(scenarioService)
        }
    }

    /** Binds one service; onBinder gets its binder on connect and null when it goes away. */
    private fun bind(pPackage: String, pClass: String, onBinder: (IBinder?) -> Unit) {
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) = onBinder(service)
            override fun onServiceDisconnected(name: ComponentName) = onBinder(null)
        }
        val intent = Intent().setComponent(ComponentName(pPackage, pClass))
        if (context?.bindService(intent, conn, Context.BIND_AUTO_CREATE) == true) mConnections.add(conn)
    }
}
