/*
 * Binds to the Tidal service app and runs searches on it, handing results back as files. Each
 * constructor names the API as TIDAL, then onCreate sets the package and service names and begins
 * binding. A connect stores the IApiTidalService and signals onBindStart. getSearchInfo calls the
 * remote search off the main thread, parses the JSON reply and passes a data file to the listener
 * on the main thread.
 */
package com.renmeren.rosequeue.control

import android.content.Context
import android.os.DeadObjectException
import android.os.IBinder
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IApiTidalService
import com.renmeren.rosequeue.data.tidal.TidalSearchResponse
import com.renmeren.rosequeue.utils.Logs
import com.google.gson.Gson
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class TidalAppAPI : ApiControl {
    //Binder
    var mApiService: IApiTidalService? = null

    constructor(context: Context) : super(context) {
        ApiNm = ControlConst.PLAY_TYPE.TIDAL.toString()

        onCreate()
    }

    constructor(context: Context, scope: CoroutineScope, listener: bindingListener) : super(context, scope) {
        ApiNm = ControlConst.PLAY_TYPE.TIDAL.toString()

        onCreate()
        bindListener = listener
    }


    override fun onCreate() {
        super.onCreate()

        packagNm    = "com.renmeren.rosetidal"
        serviceNm   = "com.renmeren.rosetidal.service.TidalApiService"

        initBinder()
    }

    override fun onApiServiceConnect(service:IBinder) {
        mApiService = IApiTidalService.Stub.asInterface(service)
        bindListener?.onBindStart()
    }

    override fun onApiServiceDisconnect() {
        mApiService = null

        // Binding again right after a disconnect lets later searches work once the service
        // returns.
        initBinder()
    }

    override fun moveInApp(playType: String, api: String, data: String) {

    }

    override fun moveInApp(api: String, data: String) {
        try {
            mApiService?.getMoveInApp(api, data)
        }catch (deadEx: DeadObjectException) {
            // If the remote process has died, the call is lost and a new binding starts.
            initBinder()
        }
    }

    fun getSearchInfo(type:String = "TRACKS,ALBUMS,PLAYLISTS,VIDEOS,ARTISTS" , query:String, start:Int, end:Int) {
        //scope code
        mJob.cancel()
        // The earlier search job is cancelled before this check, so a new request replaces the old
        // one and an uninitialised scope stops here.
        if(!onScopeInitialized()) return

        val search = URLEncoder.encode(query, "UTF-8")

        mJob = launchRemote {
            // Nothing happens if the service is not bound yet.
            val api = mApiService?:return@launchRemote

            val deferred = async (Dispatchers.IO) {
                // The Binder call blocks, so it runs on the IO dispatcher; the query arrives
                // already URL-encoded.
                api.getSearchApi(type, search, start, end)
            }
            val resultData = deferred.await()

            // Logging, parsing and the listener callback run on the main thread.
            withContext(Dispatchers.Main){
                Logs.d(TAG, "$ApiNm scope : $resultData")
                // An empty reply is not parsed and no callback is made.
                if(resultData.isNotEmpty()) {
                    val data = Gson().fromJson(resultData, TidalSearchResponse::class.java)
                    // A null file means no response is sent to the listener.
                    val file = setDataFile("tidal", data)
                    if(file != null) {
                        // The listener gets the unencoded query, so "rock & roll" comes back as
                        // typed rather than as "rock+%26+roll".
                        bindListener?.onApiResponse("search", file, query)
                    }
                }
            }
        }
    }

}
