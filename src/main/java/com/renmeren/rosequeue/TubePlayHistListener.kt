/*
 * Receives tube play history replies and failures and ignores both, because both handlers are
 * empty.
 */
package com.renmeren.rosequeue

import com.renmeren.rosequeue.network.tube.TubeServiceGenerator
import retrofit2.Call
import retrofit2.Response

class TubePlayHistListener : TubeServiceGenerator.RequestEvent.onListener {
    override fun onResponse(networkResponse: Response<*>?) {
    }

    override fun onFailure(call: Call<*>?, throwable: Throwable?) {
    }
}
