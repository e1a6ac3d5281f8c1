/*
 * Connects to a separate app's API service and runs searches through it. Both constructors call
 * onCreate, which fills in the package and service names and schedules a bind. On connect the
 * binder becomes mApiService and the listener hears onBindStart; on disconnect mApiService is
 * cleared and a new bind is scheduled. getSearchInfo calls the remote search on the IO dispatcher,
 * then parses the JSON on the main thread, writes it to a file and hands the file path with the
 * query to the listener.
 */
package com.renmeren.rosequeue.control

import android.content.Context
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException

import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IApiAppleMusicService
import com.renmeren.rosequeue.data.applemusic.AppleMusicSearchResponse
import com.renmeren.rosequeue.utils.Logs
import com.google.gson.Gson

import java.net.URLEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AppleMusicAppApi : ApiControl {
    var mApiService : IApiAppleMusicService? = null

    /**
     * Without a scope, getSearchInfo returns at once, so this form only serves moveInApp.
     */
    constructor(context: Context): super(context) {
        ApiNm = ControlConst.PLAY_TYPE.APPLE_MUSIC.toString()
        onCreate()
    }

    constructor(context: Context, scope: CoroutineScope, listener: bindingListener): super(context, scope) {
        ApiNm = ControlConst.PLAY_TYPE.APPLE_MUSIC.toString()
        onCreate()
        // Setting the listener after onCreate is early enough because the bind happens a second
        // later, before any onBindStart.
        bindListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        packagNm = "com.renmeren.roseapplemusic"
        serviceNm = "com.renmeren.roseapplemusic.service.AppleMusicApiService"

        initBinder()
    }

    override fun onApiServiceConnect(service: IBinder) {
        mApiService = IApiAppleMusicService.Stub.asInterface(service)
        bindListener?.onBindStart()

    }

    override fun onApiServiceDisconnect() {
        mApiService = null
        initBinder()
    }

    @Throws(RemoteException::class)
    override fun moveInApp(api: String, data: String) {
        // With no connection the call is dropped silently; if the remote process died, a rebind is
        // scheduled and this call is lost too.
        mApiService?.let {
            try { it.getMoveInApp(api, data) }
            catch (e: DeadObjectException) { initBinder() }
        }
    }

    override fun moveInApp(playType: String, api: String, data: String) {}

    fun getSearchInfo(query: String, start: Int, end: Int) {
        // Cancelling the previous search means only the newest one reports; an older reply
        // arriving later is discarded.
        mJob.cancel()
        if(!onScopeInitialized()) return
        val types = "songs,artists,albums,playlists"
        // The query is URL-encoded before crossing the binder, e.g. "a b" becomes "a+b".
        var mEncoded = URLEncoder.encode(query, "UTF-8")

        mJob = launchRemote {
            // Ends without a response while not yet bound.
            var apiSearch = mApiService?: return@launchRemote
            val datas = async(Dispatchers.IO) {
                apiSearch.getSearchApi(types, mEncoded, start, end)
            }
            val data = datas.await()

            withContext(Dispatchers.Main) {
                Logs.d(TAG, "$ApiNm scope : ${data}")
                // An empty reply produces no file and no callback.
                if(data.isNotEmpty()) {
                    var searchResponse = Gson().fromJson(data, AppleMusicSearchResponse::class.java)

                    var res = setDataFile("appleMusic", searchResponse)
                    if(res != null) {
                        // The listener gets the file path, not the JSON itself, under the API name
                        // "search".
                        bindListener?.onApiResponse("search", res, query)
                    }
                }
            }
        }
    }
}
