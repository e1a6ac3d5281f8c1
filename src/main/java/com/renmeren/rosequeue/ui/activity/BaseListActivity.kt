/*
 * Base for list screens that bind to three services: the queue and scenario services in this
 * package and an audio playback service in another package. Each connection and its interface are
 * kept in open fields. Each init*Binder unbinds an earlier connection first and then binds again.
 * Only the queue connection also creates a PlayQueueControl and calls the abstract bindingStart,
 * so subclasses start their work once that service is connected. unbinder releases whatever is
 * still bound and is reached from both goHomeDestory and onDestroy.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosequeue.PlayQueueControl
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.BaseActivity

import io.reactivex.disposables.Disposable

abstract class BaseListActivity : BaseActivity() {

    protected var mRv: RecyclerView? = null
    open var mPbLoading: ProgressBar? = null
    /**
     * This subscription is owned by subclasses and is disposed in onDestroy before the services
     * are unbound.
     */
    protected var getDataObservable: Disposable? = null

    open var connQueue: ServiceConnection? = null
    open var connScenario: ServiceConnection? = null
    open var connAudio: ServiceConnection? = null

    open var playControl: PlayQueueControl? = null
    open var mQueueService: IQueueService? = null
    open var mScenarioService: IScenarioService? = null
    open var audioPlaybackService: IRoseAudioPlaybackService? = null

    override fun init() {}

    /**
     * The views are looked up in onPostCreate, after onCreate has run, so the subclass's
     * setContentView must already have been called for these lookups to find anything.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        mPbLoading = findViewById(R.id.pb_loading)
        mRv = findViewById(R.id.rv_list)
    }

    open fun initQueueBinder() {
        // Rebinding is allowed: the old connection is unbound first, so calling this twice does
        // not leave two bindings. mContext must be non-null here or the !! throws.
        if (connQueue != null) {
            mContext!!.unbindService(connQueue!!)
            mQueueService = null
        }

        val intent = Intent()
        intent.component = ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.QueueService")
        connQueue = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                // Only the connection reference is dropped here, so unbinder will not try to
                // unbind it afterwards.
                connQueue = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                mQueueService = IQueueService.Stub.asInterface(service)
                // PlayQueueControl receives this activity and is rebuilt on every connect, before
                // bindingStart runs.
                playControl = PlayQueueControl(this@BaseListActivity)

                bindingStart()
            }
        }
        mContext!!.bindService(intent, connQueue!!, Context.BIND_AUTO_CREATE)
    }

    abstract fun bindingStart()

    open fun initAudioBinder() {
        if (connAudio != null) {
            mContext!!.unbindService(connAudio!!)
            audioPlaybackService = null
        }

        val intent = Intent()
        val pkgName = "com.renmeren.multiscreen.mybox"
        val serviceName = "com.renmeren.audio.RoseAudioPlayService"
        intent.component = ComponentName(pkgName, serviceName)
        connAudio = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                connAudio = null
                audioPlaybackService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                audioPlaybackService = IRoseAudioPlaybackService.Stub.asInterface(service)
            }
        }
        bindService(intent, connAudio!!, Context.BIND_AUTO_CREATE)
    }

    open fun initScenrioBinder() {
        if (connScenario != null) {
            mContext!!.unbindService(connScenario!!)
            mScenarioService = null
        }

        val intent = Intent()
        intent.component = ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.ScenarioService")
        connScenario = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                connScenario = null
                mScenarioService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                mScenarioService = IScenarioService.Stub.asInterface(service)
            }
        }
        bindService(intent, connScenario!!, Context.BIND_AUTO_CREATE)
    }

    override fun goHomeDestory() {
        unbinder()
    }

    fun unbinder() {
        // Each reference is cleared after unbinding, so a second call, as when goHomeDestory runs
        // before onDestroy, skips it; unbinding the same connection twice makes Android throw
        // IllegalArgumentException.
        if (connQueue != null) {
            mContext!!.unbindService(connQueue!!)
            connQueue = null
            mQueueService = null
        }
        if (connScenario != null) {
            mContext!!.unbindService(connScenario!!)
            connScenario = null
            mScenarioService = null
        }
        if (connAudio != null) {
            mContext!!.unbindService(connAudio!!)
            connAudio = null
            audioPlaybackService = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        getDataObservable?.dispose()
        unbinder()
    }
}
