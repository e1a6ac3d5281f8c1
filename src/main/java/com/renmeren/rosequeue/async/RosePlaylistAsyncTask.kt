/*
 * Sends a member playlist to the API in the background and reports the outcome to a listener.
 * CREATE makes it with POST and MODIFY replaces it with PUT. doInBackground retries sendApi up to
 * three times. Each attempt renumbers track sort values, serializes the playlist with Gson, writes
 * it and collects the reply. A Handler message armed before the response is awaited disconnects
 * the shared connection if no answer comes in time, and onPostExecute cancels it before calling
 * the listener with the flag and any parsed create response.
 */
package com.renmeren.rosequeue.async

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseMemberListItemData
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlaylistCreateResponse
import com.renmeren.rosequeue.utils.Logs
import com.renmeren.rosequeue.utils.Util
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

class RosePlaylistAsyncTask(
    private var pContext: Context?,
    private val pType: TYPE,
    private val pRosePlaylist: RoseMemberListItemData,
    private val pListener: OnFinishListener?
) : AsyncTask<Void, Void, Boolean>() {
    /**
     * Milliseconds, so 20000 is 20 seconds, used for the connect timeout, the read timeout and the
     * delay before the forced disconnect.
     */
    private val TIME_OUT = 20000

    private var TAG = "RosePlaylistAsyncTask"

    interface OnFinishListener {
        fun onFinish(isSuccess: Boolean, response: RoseMemberPlaylistCreateResponse?)
    }

    /**
     * Reassigned on every attempt so the handler always disconnects the connection of the current
     * attempt.
     */
    private var mUrlConnection: HttpURLConnection? = null

    // Forces the connection closed when the response takes longer than TIME_OUT
    private val mHandler = object : Handler() {
        // The disconnect runs on a new thread rather than on the handler's own thread.
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_DISCONNECT) {
                Logs.d(TAG, "[$TAG] Step disconnect")
                Thread(Runnable {
                    mUrlConnection?.disconnect()
                }).start()
            }
        }
    }

    private var MSG_DISCONNECT = 0
    private var mResponse: RoseMemberPlaylistCreateResponse? = null

    override fun doInBackground(vararg params: Void?): Boolean {
        var result = false
        // The result is that of the last attempt made, so it is false only when all three attempts
        // fail.
        for (i in 0 until 3) {
            result = sendApi()
            if (result) break
        }

        return result
    }

    private fun sendApi(): Boolean {
        Logs.d(TAG, "[$TAG] Step 0")
        // Sort numbers count down from the list size, so three tracks at indices 0, 1, 2 get 3, 2,
        // 1; rerunning on a retry yields the same values.
        if (pRosePlaylist.playlist != null) {
            pRosePlaylist.playlist?.tracks?.let { items ->
                val size = items.size
                for (i in items.indices) {
                    items[i].sort = size - i
                }
            }
        }
        val trackString = Gson().toJson(pRosePlaylist)

        var os: OutputStream? = null
        var writer: BufferedWriter? = null
        var reader: BufferedReader? = null

        var builder: StringBuilder? = null
        var result = false
        try {
            Logs.d(TAG, "[$TAG] Step 1")
            when (pType) {
                TYPE.CREATE -> {
                    mUrlConnection = URL(RoseWareSharedProvider.getRoseApiUrl(pContext) + "member/playlist").openConnection() as HttpURLConnection
                    mUrlConnection?.requestMethod = "POST"
                }
                TYPE.MODIFY -> {
                    mUrlConnection = URL(RoseWareSharedProvider.getRoseApiUrl(pContext) + "member/playlist/replace/bulk").openConnection() as HttpURLConnection
                    mUrlConnection?.requestMethod = "PUT"
                }
            }
            mUrlConnection?.connectTimeout = TIME_OUT
            mUrlConnection?.readTimeout = TIME_OUT
            mUrlConnection?.setRequestProperty("Content-Type", "application/json;")
            mUrlConnection?.setRequestProperty("Authorization", "Bearer " + RoseWareSharedProvider.getRoseAccessKey(pContext))
            mUrlConnection?.setRequestProperty("Accept-Language", Locale.getDefault().toString())


            //Handle POST and PUT requests
            mUrlConnection?.doOutput = true
            mUrlConnection?.instanceFollowRedirects = true

            Logs.d(TAG, "[$TAG] Step 2")
            os = mUrlConnection?.outputStream
            writer = BufferedWriter(OutputStreamWriter(os, "UTF-8"))
            writer.write(trackString)
            writer.flush()

            Logs.d(TAG, "[$TAG] Step 3")
            builder = StringBuilder()

            // The timer is armed only after the body is written, and any earlier pending message
            // is removed first, so one countdown covers waiting for and reading the response.
            mHandler.removeMessages(MSG_DISCONNECT)
            mHandler.sendEmptyMessageDelayed(MSG_DISCONNECT, TIME_OUT.toLong())

            // A 200 reply keeps its body with each line ended by a newline; any other code stores
            // a short text with the code and message instead.
            if (mUrlConnection?.responseCode == 200) {
                Logs.d(TAG, "[" + TAG + "] Step 4 - 1")
                reader = BufferedReader(InputStreamReader(mUrlConnection?.inputStream, "UTF-8"))
                Logs.d(TAG, "[$TAG] Step 5")

                var line: String? = null
                // The lambda assigns and returns the next line in one expression, so the loop ends
                // at end of stream.
                while ({ line = reader!!.readLine();line }() != null) {
                    builder?.append(line)?.append("\n")
                }

            } else {
                Logs.d(TAG, "[" + TAG + "] Step 4 - 2")
                builder?.append("code : ${mUrlConnection?.responseCode}")
                builder?.append(", \"message\" : \"${mUrlConnection?.responseMessage}\"")
            }
        } catch (ex: Exception) {
            // Failures are only logged; builder stays null if the failure comes before it is
            // created.
            Logs.d(TAG, "[" + TAG + "] Step ex = " + ex.message)
        } finally {
            try {
                writer?.close()
                os?.close()
                reader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        Logs.d(TAG, "[$TAG] Step 6")
        // Success means the collected text contains "200", so a 404 reply, stored as "code : 404",
        // gives false.
        if (builder?.toString()?.contains("200") == true) {
            if (pType == TYPE.CREATE) {
                try {
                    // Only CREATE parses a response; a parse failure still counts as success, with
                    // mResponse left null.
                    mResponse = Util.setTransfromClass(builder.toString(), RoseMemberPlaylistCreateResponse::class.java)
                } catch (e: Exception) {
                    Logs.d(TAG, "[$TAG] response to item error")
                }
            }
            result = true
        }

        Logs.d(TAG, "TidalSy result = $builder")
        return result
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        // Cancels any pending disconnect so it cannot fire after the task has finished.
        mHandler.removeMessages(MSG_DISCONNECT)
        pListener?.onFinish(result, mResponse)
    }

    enum class TYPE { CREATE, MODIFY }
}
