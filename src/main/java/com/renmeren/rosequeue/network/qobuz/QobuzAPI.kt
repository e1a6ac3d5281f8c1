/*
 * Requests a playable file URL for one Qobuz track. requestTrackPlay builds a service with
 * QobuzServiceGenerator and takes the headers and the format id from RoseQobuzSharedProvider. It
 * signs the request from the format id, the track id and a timestamp in seconds, then runs the
 * Retrofit call synchronously and reports the outcome through onCallNetworkListener. The companion
 * holds endpoint bases, header names, grant types and app credential constants.
 */
package com.renmeren.rosequeue.network.qobuz

import android.content.Context

import com.renmeren.rosequeue.data.qobuz.QobuzTrackFileUrlResponse
import com.renmeren.rosequeue.provider.RoseQobuzSharedProvider

import java.io.IOException
import java.net.ConnectException

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

class QobuzAPI {
    interface Client {
        @POST("track/getFileUrl")
        fun requestGetTrackFileUrl(@HeaderMap headerMap:Map<String, String>,
                                   @Query("track_id") track_id: String,
                                   @Query("format_id") format_id: String,
                                   @Query("request_ts") request_ts: String,
                                   @Query("request_sig") request_sig: String,
        ): Call<QobuzTrackFileUrlResponse>

    }

    interface onCallNetworkListener {
        fun onSuccess(networkResponse: Response<*>)
        fun onFail()
    }

    /**
     * Blocks the calling thread until the response arrives, so on Android it must run off the main
     * thread. It calls onSuccess with the response, or onFail when an I/O error is thrown.
     */
    fun requestTrackPlay(pContext:Context, trackId:String, pListener:onCallNetworkListener) {
        val client = QobuzServiceGenerator.createServiceNoToken(Client::class.java)
        var headers:MutableMap<String, String> = RoseQobuzSharedProvider.getHeader(pContext)

        // The timestamp is in whole seconds: 1234567 ms divided by 1000 gives "1234". The same
        // string is both signed and sent as request_ts, so the two always agree.
        val requestEpocTime : String = (System.currentTimeMillis() / 1000L).toString()
        val formatType : String = RoseQobuzSharedProvider.getStringFormat(pContext)
        val requestSig = RoseQobuzSharedProvider.getRequestSig(formatType, trackId, requestEpocTime)

        val call = client.requestGetTrackFileUrl(
            headerMap = headers,
            track_id = trackId,
            format_id = formatType,
            request_ts = requestEpocTime,
            request_sig = requestSig.toString()
        )
        // onSuccess also receives non-2xx responses, because Retrofit throws only on transport
        // failure, so callers must check isSuccessful. ConnectException is an IOException, so both
        // catch branches end in onFail.
        try {
            pListener.onSuccess(call.execute())
        } catch (e:ConnectException) {
            pListener.onFail()
        } catch (e:IOException) {
            pListener.onFail()
        }
    }

    companion object {
        const val AUTH_URL_BASE = "https://www.qobuz.com/signin/"
        const val API_REST_URL = "https://www.qobuz.com/api.json/0.2/"

        const val X_APP_ID = "X-App-id"
        const val X_USER_AUTH_TOKEN = "X-User-Auth-Token"
        const val GRANT_TYPE_AUTH_CODE = "authorization_code"
        const val GRANT_TYPE_REFRESH_TOKEN = "refresh_token"

        const val REDIRECT_URI =  "https://api.vendor.example/html/qobuz/login.html"

        const val ID = "YOUR_APP_ID"
        const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"
        const val AUTHORIZATION = "Authorization"
        const val TOKEN_TYPE = "bearer "
        /**
         * Mutable companion state, shared by every user of QobuzAPI.
         */
        var genre_ids = "0"
    }
}
