/*
 * Connects to a service in another app package over a Binder and forwards requests to it. Each
 * constructor sets ApiNm, then onCreate fills in the target package and service names before
 * initBinder starts binding. On connect the binder becomes an IApiRoseWebService and the listener
 * hears onBindStart. On disconnect the reference is cleared and binding restarts.
 */
package com.renmeren.rosequeue.control

import android.content.Context
import android.os.DeadObjectException
import android.os.IBinder
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IApiRoseWebService
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConcertHallAppApi : ApiControl {
    //Binder
    var mApiService: IApiRoseWebService? = null

    constructor(context: Context) : super(context) {
        ApiNm = ControlConst.PLAY_TYPE.CONCERT_HALL.toString()

        onCreate()
    }

    constructor(context: Context, scope: CoroutineScope, listener: bindingListener) : super(context, scope) {
        ApiNm = ControlConst.PLAY_TYPE.CONCERT_HALL.toString()

        onCreate()
        // Set after onCreate, so onBindStart reaches this listener only if the connect callback
        // comes after the constructor returns.
        bindListener = listener
    }


    override fun onCreate() {
        super.onCreate()

        packagNm    = "com.renmeren.roseweb.concerthall"
        serviceNm   = "com.renmeren.roseweb.service.RoseWebApiService"

        initBinder()
    }

    override fun onApiServiceConnect(service:IBinder) {
        mApiService = IApiRoseWebService.Stub.asInterface(service)
        bindListener?.onBindStart()
    }

    override fun onApiServiceDisconnect() {
        mApiService = null

        initBinder()
    }

    override fun moveInApp(playType: String, api: String, data: String) {

    }

    override fun moveInApp(api: String, data: String) {
        try {
            mApiService?.getMoveInApp(api, data)
        }catch (deadEx: DeadObjectException) {
            // A dead remote process drops this call and starts a fresh binding instead of
            // crashing.
            initBinder()
        }
    }

    fun getSearchInfo(query:String, start:Int, end:Int) {
        //scope code
        mJob.cancel()
        // The previous search job is cancelled before this check, so an older search is stopped
        // even when this call returns early.
        if(!onScopeInitialized()) return
        // Form encoding in UTF-8, e.g. "rock & roll" becomes "rock+%26+roll".
        val search = URLEncoder.encode(query, "UTF-8")
        mJob = scope.launch {
            // Ends the coroutine quietly while no service is bound.
            val api = mApiService?:return@launch

        }
    }

}
