/*
 * Binds to the Kugou service app and relays calls to it through IApiKugouService. The constructors
 * name the API, then onCreate sets the package and service names and starts binding. Losing the
 * connection clears the service reference and binds again, so later calls can reach a restarted
 * service.
 */
package com.renmeren.rosequeue.control

import android.content.Context
import android.os.DeadObjectException
import android.os.IBinder
import com.renmeren.rosequeue.IApiKugouService
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class KugouAppAPI : ApiControl {
    //Binder
    var mApiService: IApiKugouService? = null

    constructor(context: Context) : super(context) {
        ApiNm = "KUGOU"

        onCreate()
    }

    constructor(context: Context, scope: CoroutineScope, listener: bindingListener) : super(context, scope) {
        ApiNm = "KUGOU"

        onCreate()
        // The listener is assigned only after binding has begun in onCreate.
        bindListener = listener
    }


    override fun onCreate() {
        super.onCreate()

        packagNm    = "com.renmeren.rosekugou"
        serviceNm   = "com.renmeren.rosekugou.service.KugouApiService"

        initBinder()
    }

    override fun onApiServiceConnect(service:IBinder) {
        mApiService = IApiKugouService.Stub.asInterface(service)
        bindListener?.onBindStart()
    }

    override fun onApiServiceDisconnect() {
        mApiService = null

        // Until the new binding connects, mApiService stays null and calls through it do nothing.
        initBinder()
    }

    override fun moveInApp(playType: String, api: String, data: String) {

    }

    override fun moveInApp(api: String, data: String) {
        try {
            mApiService?.getMoveInApp(api, data)
        }catch (deadEx: DeadObjectException) {
            // Rebinds when the remote process has died.
            initBinder()
        }
    }

    /**
     * Unless the caller passes a type, the search covers tracks, albums, videos and artists.
     */
    fun getSearchInfo(type:String = "TRACKS,ALBUMS,VIDEOS,ARTISTS" , query:String, start:Int, end:Int) {
        //scope code
        mJob.cancel()
        // The prior job is cancelled first, so only the latest search can run.
        if(!onScopeInitialized()) return
        val search = URLEncoder.encode(query, "UTF-8")
        mJob = scope.launch {
            // Leaves the coroutine if the service is not connected.
            val api = mApiService?:return@launch

        }
    }

}
