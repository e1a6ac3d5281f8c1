/*
 * Base for activities that bind to three AIDL services: audio playback, scenario and queue, each
 * reached through an explicit component intent. Each initXBinder method builds a
 * ServiceConnection, stores it in a conn field and binds. On connect, the IBinder is wrapped as
 * the AIDL interface and handed to controlPlayView, then the matching abstract hook runs, so
 * subclasses act only once the service is usable. A disconnect clears the connection field, and
 * onDestroy unbinds only the connections still held.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosequeue.PlayQueueControl
import com.renmeren.rosequeue.common.BaseActivity
import com.renmeren.rosequeue.ui.view.ControlPlayView

abstract class BasePlayActivity: BaseActivity() {
    var mQueueService: IQueueService? = null
    var audioPlaybackService: IRoseAudioPlaybackService? = null
    var mScenarioService: IScenarioService? = null

    /**
     * Created only after the queue service connects, so it stays null until then.
     */
    var playControl: PlayQueueControl? = null

    /**
     * Optional: every callback below reaches it through ?., so binding still works when no view is
     * set.
     */
    protected var controlPlayView: ControlPlayView? = null

    /**
     * Each connection is stored when its init method runs and reset to null on disconnect, which
     * keeps onDestroy from unbinding it after that.
     */
    protected var connQueue: ServiceConnection? = null
    protected var connAudio: ServiceConnection? = null
    protected var connScenario: ServiceConnection? = null

    override fun init() {
    }

    /**
     * The audio service lives in another package, so the component names both package and class;
     * BIND_AUTO_CREATE creates the service if it is not running.
     */
    protected fun initAudioBinder() {
        var intent = Intent()
        intent.component = ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService")
        connAudio = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName)
            {
                connAudio = null
                audioPlaybackService = null
                controlPlayView?.onAudioServiceBinding(null)

            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // The proxy is stored before the view and the hook are told, so onAudioBinder can
                // already read audioPlaybackService.
                audioPlaybackService = IRoseAudioPlaybackService.Stub.asInterface(service)
                controlPlayView?.onAudioServiceBinding(audioPlaybackService!!)
                onAudioBinder()
            }
        }
        bindService(intent, connAudio!!, Context.BIND_AUTO_CREATE)

    }

    protected fun initScenrioBinder() {
        var intent = Intent()
        intent.component = ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.ScenarioService")
        connScenario = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName)
            {
                connScenario = null
                mScenarioService = null
                controlPlayView?.onScenarioServiceBinding(null)
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                mScenarioService = IScenarioService.Stub.asInterface(service)
                controlPlayView?.onScenarioServiceBinding(mScenarioService!!)
                onScenrioBinder()
            }
        }
        bindService(intent, connScenario!!, Context.BIND_AUTO_CREATE)

    }

    /**
     * Unlike the other two binders, this one binds through mContext and skips the bind call when
     * mContext is null.
     */
    protected fun initQueueBinder() {
        var intent = Intent()
        intent.component = ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.QueueService")
        connQueue = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName)
            {
                connQueue = null
                controlPlayView?.onQueueServiceBinding(null)

            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                mQueueService = IQueueService.Stub.asInterface(service)

                // The queue control, the view update and the hook run only when asInterface
                // returned a proxy.
                if(mQueueService != null) {
                    playControl = PlayQueueControl(this@BasePlayActivity)
                    controlPlayView?.onQueueServiceBinding(mQueueService!!)
                    onQueueBinder()
                }
            }
        }
        if(mContext != null) {
            mContext!!.bindService(intent, connQueue!!, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Each hook runs once per successful connection; none is called on disconnect.
     */
    protected abstract fun onQueueBinder()
    protected abstract fun onAudioBinder()
    protected abstract fun onScenrioBinder()

    override fun goHomeDestory() {
    }

    /**
     * The view is shut down before the services it talks to are unbound.
     */
    override fun onDestroy() {
        super.onDestroy()
        controlPlayView?.onDestroy()
        connQueue?.let { unbindService(it) }
        connAudio?.let { unbindService(it) }
        connScenario?.let { unbindService(it) }

    }
}
