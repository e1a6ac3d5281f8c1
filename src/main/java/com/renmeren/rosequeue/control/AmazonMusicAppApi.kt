/*
 * Binds to a separate Amazon Music service app over AIDL and forwards in-app navigation and search
 * requests to it. Each constructor sets the API name and then runs onCreate, which sets the target
 * package and service names before starting the binder. Connect and disconnect callbacks keep
 * mApiService up to date and rebind when it is lost. Search runs as a cancellable coroutine: the
 * remote call runs on IO, and the parsed result goes to the listener on Main.
 */
package com.renmeren.rosequeue.control

import android.content.Context
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException

import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IApiAmazonMusicService
import com.renmeren.rosequeue.data.amazonmusic.AmazonMusicDataResponse
import com.renmeren.rosequeue.utils.Logs
import com.google.gson.Gson

import java.net.URLEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AmazonMusicAppApi : ApiControl {
    constructor(
        context: Context
    ) : super(context) {
        ApiNm = ControlConst.PLAY_TYPE.AMAZON_MUSIC.toString()
        onCreate()
    }

    constructor(
        context: Context,
        scope: CoroutineScope,
        listener: bindingListener
    ) : super(context, scope) {
        ApiNm = ControlConst.PLAY_TYPE.AMAZON_MUSIC.toString()
        onCreate()
        // The listener is assigned after onCreate, so onBindStart reaches it only if the
        // connection callback arrives later.
        bindListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        packagNm = "com.renmeren.roseamazonmusic"
        serviceNm = "com.renmeren.roseamazonmusic.service.AmazonMusicApiService"

        initBinder()
    }

    var mApiService : IApiAmazonMusicService? = null
    override fun onApiServiceConnect(service: IBinder) {
        mApiService = IApiAmazonMusicService.Stub.asInterface(service)

        bindListener?.onBindStart()
    }

    override fun onApiServiceDisconnect() {
        mApiService = null
        // The dead interface is cleared first, so no calls reach it while initBinder rebinds the
        // service.
        initBinder()
    }

    override fun moveInApp(playType : String, api: String, data: String) {

    }

    @Throws(RemoteException::class)
    override fun moveInApp(api: String, data: String) {
        try {
            mApiService?.getMoveInApp(api, data)
        }catch (dex : DeadObjectException) {
            // A dead remote process triggers a rebind; other RemoteExceptions still reach the
            // caller, as declared.
            initBinder()
        }
    }

    fun getSearchInfo(query: String, start : Int, end: Int) {
        // Cancelling first ensures that only the newest search can deliver results, even when the
        // scope check below fails.
        mJob.cancel()
        if(onScopeInitialized()) {
            // The query is form-URL-encoded as UTF-8, so "a b" is sent as "a+b"; the raw query is
            // still passed to the listener.
            val receiverData = URLEncoder.encode(query, "UTF-8")

            mJob = launchRemote {
                mApiService?.let { service ->
                    val data = async(Dispatchers.IO) {
                        service.getSearchApi("songs,artists,albums,playlists", receiverData, start, end)
                    }
                    val result = data.await()

                    withContext(Dispatchers.Main) {
                        Logs.d(TAG, "$ApiNm scope : $result")

                        // An empty reply is dropped without a callback, and the listener is also
                        // skipped when setDataFile returns null.
                        if (result.length > 0) {
                            val response = Gson().fromJson(result, AmazonMusicDataResponse::class.java)
                            setDataFile("amazonMusic", response)?.let {
                                bindListener?.onApiResponse("search", it, query)
                            }
                        }
                    }
                }
            }
        }
    }
}
