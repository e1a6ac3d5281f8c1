/*
 * Connects to a separate tube service process and forwards move and search requests to it. The
 * base ApiControl binds using the package and service names set in onCreate, and the connect and
 * disconnect callbacks store or clear the binder interface. Search sends the encoded query to the
 * service on an IO thread, parses the returned JSON into items on the main thread, and reports
 * through bindListener. Calls made while mApiService is null are skipped.
 */
package com.renmeren.rosequeue.control

import android.content.Context
import android.os.DeadObjectException
import android.os.IBinder
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IApiTubeService
import com.renmeren.rosequeue.data.tube.NewPipeInfoItem
import com.google.gson.Gson
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class TubeAppAPI : ApiControl {
    var mApiService : IApiTubeService? = null

    constructor(context: Context) : super(context) {
        ApiNm = ControlConst.PLAY_TYPE.YOUTUBE.toString()
        onCreate()
    }

    constructor(context: Context, scope: CoroutineScope, listener: ApiControl.bindingListener) : super(context, scope) {
        ApiNm = ControlConst.PLAY_TYPE.YOUTUBE.toString()
        onCreate()
        bindListener = listener
    }

    override fun onApiServiceConnect(service: IBinder) {
        mApiService = IApiTubeService.Stub.asInterface(service)
        bindListener?.onBindStart()
    }

    override fun onApiServiceDisconnect() {
        // Cleared before rebinding, so calls made in between are skipped instead of reaching a
        // dead binder.
        mApiService = null
        initBinder()
    }

    override fun moveInApp(playType: String, api: String, data: String) {
        /*nothing*/
    }

    override fun moveInApp(api: String, data: String) {
        try {
            mApiService?.getMoveInApp(api, data)
        } catch (e : DeadObjectException) {
          initBinder()
        }
    }

    fun getSearchInfo(type: String = "VIDEOS", query: String, start: Int, end: Int) {
        // Cancelling the earlier job means only the latest query's result reaches the listener.
        mJob.cancel()
        if (!onScopeInitialized()) return

        val findQuery = URLEncoder.encode(query, "UTF-8")

        mJob = launchRemote {
            // When unbound, the search ends with no listener callback at all.
            val api = mApiService ?: return@launchRemote
            // the search call goes over the binder, so it runs off the main thread
            val async = async(Dispatchers.IO) {
                api.getSearchApi(type, findQuery, start, end)
            }
            val fileName = async.await()

            withContext(Dispatchers.Main) {
                val data = Gson().fromJson(fileName, Array<NewPipeInfoItem>::class.java)
                // Gson yields null for a null or empty payload, which is reported as an empty
                // search result with the original unencoded query.
                if (data == null) {
                    bindListener?.onApiResponse("search","", query)
                } else {
                    // If setDataFile returns null, no callback is made.
                    setDataFile("tube", data)?.let {
                        bindListener?.onApiResponse("search", it, query)
                    }
                }
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        packagNm = "com.renmeren.rosetube"
        serviceNm = "com.renmeren.rosetube.service.TubeApiService"

        // Must follow the name assignments, since binding uses packagNm and serviceNm.
        initBinder()
    }
}
