/*
 * Binds to a service in another app by package and service name and reports connection changes to
 * subclasses through abstract hooks. A subclass sets ApiNm, packagNm and serviceNm, and its
 * onCreate creates mJob and calls initBinder, which binds one second later on mHandler. Any newer
 * initBinder call restarts that delay. Searches run in scope through launchRemote, and their
 * results are written to a JSON file whose path goes to bindListener. onDestory cancels the job
 * and scope, drops a pending bind and unbinds.
 */
package com.renmeren.rosequeue.control

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import java.io.File

import com.renmeren.rosequeue.utils.Logs
import com.renmeren.rosequeue.utils.Util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The primary constructor leaves scope unset, so onScopeInitialized returns false and launchRemote
 * would throw; code that searches needs the two-argument constructor.
 */
abstract class ApiControl(var context: Context) {
    protected val TAG = "ApiControl"

    protected lateinit var ApiNm : String
    protected var packagNm : String? = null
    protected var serviceNm : String? = null
    interface bindingListener {
        fun onBindStart()
        fun onApiResponse(apiNm : String, data : String, query : String)
    }

    lateinit var scope : CoroutineScope
    protected lateinit var mJob : Job
    companion object {
        const val INIT_BINDER = 0
    }

    lateinit var connApi : ServiceConnection
    var bindListener : bindingListener? = null
    /**
     * Set true in onServiceConnected and false on disconnect or unbind; unbindService calls
     * context.unbindService only while it is true.
     */
    var binding : Boolean = false

    constructor(pContext : Context, pScope: CoroutineScope) : this(pContext) {
        scope = pScope
    }

    /**
     * Creating a job here lets a search cancel mJob before any search has run.
     */
    open fun onCreate() { mJob = Job() }

    open fun onDestory() {
        Logs.d(TAG, "$ApiNm job : ${::mJob.isInitialized}, binder :${::connApi.isInitialized}, scope : ${::scope.isInitialized}, binding:${binding} onDestory, context: ${context}")
        if(::mJob.isInitialized)
            mJob.cancel()
        if(::scope.isInitialized)
            // Cancelling the scope also stops every coroutine launchRemote started in it,
            // including ones mJob no longer refers to.
            scope.cancel()

        // A bind still pending from initBinder would otherwise run after the destroy.
        mHandler.removeMessages(INIT_BINDER)
        unbindService()
    }

    abstract fun onApiServiceConnect(service: IBinder)
    abstract fun onApiServiceDisconnect()
    @Throws(RemoteException::class)
    abstract fun moveInApp(playType: String = "", api: String , data: String)
    @Throws(RemoteException::class)
    abstract fun moveInApp(api: String , data: String)

    open fun onScopeInitialized() : Boolean = ::scope.isInitialized

    /**
     * Launches a search's binder calls in scope. A remote app that fails meanwhile answers
     * nothing, and one whose process died is bound again.
     */
    protected fun launchRemote(calls: suspend CoroutineScope.() -> Unit): Job = scope.launch {
        try {
            coroutineScope(calls)
        } catch (e: RemoteException) {
            if (e is DeadObjectException) initBinder()
        }
    }

    fun unbindService() {
        if(binding) {
            context.unbindService(connApi)
            binding = false
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds this object, so the
     * delayed bind runs on that thread.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == INIT_BINDER) {
                initDelayBinder()
            }
        }
    }



    /**
     * Removing any queued message first means repeated calls within the second, such as a
     * disconnect followed by a DeadObjectException, lead to a single bind.
     */
    open fun initBinder() {
        mHandler.removeMessages(INIT_BINDER)
        mHandler.sendEmptyMessageDelayed(INIT_BINDER, 1000)
    }

    // Starts the remote service if it is not running, then binds to it
    private fun initDelayBinder() {
        if (packagNm == null || serviceNm == null) return
        // Drops any existing connection first, because connApi is replaced below and unbindService
        // only knows the current one.
        unbindService()
        var pack = packagNm
        var service = serviceNm
        // Starting the service before binding keeps it running after unbind, since a service bound
        // only with BIND_AUTO_CREATE stops once its last client unbinds.
        if(!Util.isServiceRunningCheck(context, service!!)) {
            val preferencesService = Intent()
            preferencesService.component = ComponentName(pack!!, service)
            context.startService(preferencesService)
        }

        val intent = Intent()
        intent.component = ComponentName(pack!!, service)
        connApi = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                Logs.d(TAG, "ScenarioService onServiceDisconnected ApiNm: $ApiNm")
                // The subclass hook below decides whether to bind again.
                binding = false

                onApiServiceDisconnect()
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                binding = true
                Logs.d(TAG, "ScenarioService onServiceConnectrd ApiNm : $ApiNm, context: $context")
                onApiServiceConnect(service)
            }
        }
        context.bindService(intent, connApi, Context.BIND_AUTO_CREATE)
    }

    fun setDataFile(pType: String, pData: Any) : String? {
        // The millisecond suffix gives each call its own name, e.g. type appleMusic gives
        // appleMusic_ plus the current time; the returned path adds .json to it.
        var fileName = "${pType}_${System.currentTimeMillis()}"
        Util.makeFileCheck(Util.MUSIC_DATA_PATH, fileName)

        val wFlag = Util.writeMusicDataFile(Util.MUSIC_DATA_PATH, fileName, pData)

        // Null means the write failed and callers must not pass a file name on. The listeners read
        // the file by its path (Util.readTextFile), so the path of what was written goes on.
        return if(wFlag) File(Util.MUSIC_DATA_PATH, "$fileName.json").absolutePath else null
    }

}
