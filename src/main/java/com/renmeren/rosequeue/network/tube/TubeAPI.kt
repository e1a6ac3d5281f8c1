package com.renmeren.rosequeue.network.tube

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class TubeAPI {
    /**
     * Retrofit interface; the path starts with a slash, so it resolves against the base URL's host
     * root.
     */
    interface Client {
        @POST("/set/videoapi/videoHist")
        fun requestSetPlayHist(@Body data: RoseTubePlayHistData): Call<RoseTubeResponseState>
    }
}
