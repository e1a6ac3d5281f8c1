/*
 * Posts a playlist id with its track list as JSON to the member playlist track endpoint in the
 * background and reports success to an optional listener. doInBackground calls sendApi up to three
 * times and stops at the first success. sendApi builds the body with Gson and opens a POST using
 * the base URL and bearer key read from RoseWareSharedProvider. After the body is written it
 * schedules a delayed message on mHandler that disconnects the connection if the response wait
 * runs past the timeout. onPostExecute cancels that pending message and passes the result to the
 * listener, so mUrlConnection is shared between the worker and the handler.
 */
package com.renmeren.rosequeue.async

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.utils.Logs
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * No params or progress are used; the Boolean result is the success flag handed to
 * OnFinishListener.
 */
class RosePlaylistTrackAddAsyncTask: AsyncTask<Void, Void, Boolean> {
    private var TAG = RosePlaylistTrackAddAsyncTask::class.java.simpleName
    private var mUrlConnection: HttpURLConnection? = null

    private val TIME_OUT: Int = 20000
    private var MSG_DISCONNECT = 0

    private var pContext: Context? = null
    private val pRosePlaylistId: Int
    private val pTrackArr: ArrayList<RoseMemberTrackItem>
    private val pListener: OnFinishListener?
    interface OnFinishListener {
        fun onFinish(isSuccess: Boolean)
    }

    constructor(context: Context?, rosePlaylistId: Int, trackArr: ArrayList<RoseMemberTrackItem>, listener: OnFinishListener?) {
        pContext = context
        pTrackArr = trackArr
        pRosePlaylistId = rosePlaylistId
        pListener = listener
    }

    // Drops a stalled connection once the response wait exceeds the timeout
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_DISCONNECT) {
                Logs.d(TAG, "["+TAG+"] Step disconnect")
                // The disconnect runs on its own thread, so the thread that delivers the message
                // is not held up by it.
                Thread(Runnable {
                    mUrlConnection?.disconnect()
                }).start()
            }
        }
    }

    override fun doInBackground(vararg p0: Void?): Boolean {
        var result = false
        var idx = 0

        // With an empty track list no request is sent and the result stays false.
        if (pTrackArr.isNotEmpty()) {
            while (idx < 3) {
                result = sendApi()
                // Setting idx to 3 ends the loop early; otherwise there are at most three
                // attempts, so false, false, true stops after the third call.
                if (result) {
                    idx = 3
                } else {
                    idx++
                }
            }
        }
        return result
    }

    private fun sendApi(): Boolean {
        var resultCount = ""
        var out = ""

        var writer: BufferedWriter? = null
        var outStream: OutputStream? = null
        var reader: BufferedReader? = null

        val player = RoseMemberPlayListItem()
        player.id = pRosePlaylistId
        player.tracks = pTrackArr

        Logs.d(TAG, "["+TAG+"] Step 0")
        val jsonTrack = Gson().toJson(player)

        val apiUrl = "${RoseWareSharedProvider.getRoseApiUrl(pContext)}member/playlist/track"

        try {
            Logs.d(TAG, "["+TAG+"] Step 1")
            val url = URL(apiUrl)

            Logs.d(TAG, "["+TAG+"] Step 2")
            mUrlConnection = url.openConnection() as HttpURLConnection
            Logs.d(TAG, "["+TAG+"] Step 3")
            mUrlConnection?.requestMethod = "POST"
            mUrlConnection?.connectTimeout = TIME_OUT
            mUrlConnection?.readTimeout = TIME_OUT
            mUrlConnection?.setRequestProperty("Content-Type", "application/json;")
            mUrlConnection?.setRequestProperty("Authorization", "Bearer ${RoseWareSharedProvider.getRoseAccessKey(pContext)}")
            mUrlConnection?.setRequestProperty("Accept-Language", Locale.getDefault().toString())
            mUrlConnection?.doOutput = true
            mUrlConnection?.instanceFollowRedirects = true
            Logs.d(TAG, "["+TAG+"] Step 4")

            outStream = mUrlConnection?.outputStream
            writer = BufferedWriter(OutputStreamWriter(outStream, "UTF-8"))
            writer.write(jsonTrack)
            writer.flush()

            Logs.d(TAG, "["+TAG+"] Step 5")

            // Clearing first drops any countdown left by an earlier attempt, so it cannot cut this
            // connection short; the new countdown covers the wait inside responseCode.
            mHandler.removeMessages(MSG_DISCONNECT)
            mHandler.sendEmptyMessageDelayed(MSG_DISCONNECT, TIME_OUT.toLong())

            if (mUrlConnection?.responseCode == 200) {
                Logs.d(TAG, "["+TAG+"] Step 6 - 1")
                reader = BufferedReader(InputStreamReader(mUrlConnection?.inputStream, "UTF-8"))

                Logs.d(TAG, "["+TAG+"] Step 7")
                // Each line is appended with a trailing newline.
                while (reader.readLine()?.also { out = it } != null) {
                    resultCount += out + "\n"
                }
            } else {
                Logs.d(TAG, "["+TAG+"] Step 6 - 2")
                // A non-200 reply leaves this status text in resultCount in place of a body.
                resultCount += "code : ${mUrlConnection?.responseCode}, \"message\" : \"${mUrlConnection?.responseMessage}\""
            }

        } catch (e: Exception) {
            Logs.d(TAG, "[" + TAG + "] Step ex = ${e.message}")
        } finally {
            try {
                writer?.close()
                outStream?.close()
                reader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        Logs.d(TAG, "[" + TAG + "] Step 8")
        // Success depends only on the collected text containing "200": a 200 reply counts only if
        // its body holds that substring, and an exception leaves the text empty, giving false.
        val rt = resultCount.contains("200")
        Logs.d(TAG, "[" + TAG + "] Step result = $resultCount")

        return rt
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        // Removing the message stops the watchdog from disconnecting after the task has already
        // finished.
        mHandler.removeMessages(MSG_DISCONNECT)
        pListener?.onFinish(result)
    }
}
