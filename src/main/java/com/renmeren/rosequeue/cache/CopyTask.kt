/*
 * Copies one track into the music cache, either from a local file or by downloading a stream URL
 * that the Tidal or Qobuz API returns. execute() launches a coroutine on the main dispatcher; the
 * work then moves to the IO dispatcher and the result is handed to the optional listener back on
 * the main thread. Network paths turn the callback-based API into a suspend call, then
 * startDownLoadStream checks the HTTP status and cache capacity before downLoadFile writes the
 * bytes. Failures become a false result rather than an exception, and I/O errors delete the partly
 * written target. cancel() cancels the job shared by every coroutine this task launches.
 */
package com.renmeren.rosequeue.cache

import android.content.Context
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.data.TrackStreamResponse
import com.renmeren.rosequeue.data.qobuz.QobuzTrackFileUrlResponse
import com.renmeren.rosequeue.network.qobuz.QobuzAPI
import com.renmeren.rosequeue.network.tidal.TidalAPI
import com.renmeren.rosequeue.utils.Logs
import com.renmeren.rosequeue.utils.Util
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class CopyTask(
    private val context: Context,
    private val copyData: MusicCacheManager.CopyData,
    private val listener: OnCopyFinishListener? = null
) {

    /**
     * Parent job of the scope below, so cancel() stops any running copy; a SupervisorJob keeps one
     * failed child from cancelling its siblings.
     */
    private val job: CompletableJob = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Chooses the path by comparing copyData.type with PLAY_TYPE strings: Qobuz reports success
     * plus its format id, and every other type goes through performCopy with a null format.
     */
    fun execute(): Job {
        return when (copyData.type) {
            ControlConst.PLAY_TYPE.QOBUZ.toString() -> {
                scope.launch {
                    val copyResult = performCopyQobuz()
                    listener?.onFinish(copyResult.first, copyResult.second)
                }
            }
            else -> {
                scope.launch {
                    val success = performCopy()
                    listener?.onFinish(success, null)
                }
            }
        }
    }

    /**
     * Only MUSIC and TIDAL do any work; any other type returns false. Exceptions are caught here,
     * so callers only ever see true or false.
     */
    private suspend fun performCopy(): Boolean {
        return withContext(Dispatchers.IO) {
            var isSuccess = false

            try {
                checkRootDir(copyData.to)

                if (copyData.type == ControlConst.PLAY_TYPE.MUSIC.toString()) {
                    // For MUSIC, from holds a file path; a null path throws here, and the catch
                    // below turns that into false.
                    val sourceFile = File(copyData.from!!)
                    // Capacity is checked against the source size before any bytes are written, so
                    // a copy that would not fit leaves no target file.
                    val isCapacity = MusicCacheManager.getInstance(context)!!.checkCapacity(sourceFile.length())

                    isSuccess = if (isCapacity) {
                        copyFile(sourceFile, copyData.to)
                    } else {
                        Logs.w(TAG, "Not enough capacity to download file.")
                        false
                    }
                } else if (copyData.type == ControlConst.PLAY_TYPE.TIDAL.toString()) {
                    if (Util.isNetworkState(context)) {
                        // For TIDAL, from holds a numeric track id; a non-numeric value throws
                        // NumberFormatException, caught below, and a null URL leaves isSuccess
                        // false.
                        copyData.from?.toInt()?.let { trackId ->
                            fetchTidalStreamUrl(trackId)?.let { streamUrl ->
                                isSuccess = startDownLoadStream(streamUrl, copyData.to)
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return@withContext isSuccess
        }
    }

    /**
     * Returns (success, Qobuz format id); the format stays null unless a permitted stream URL was
     * found.
     */
    private suspend fun performCopyQobuz(): Pair<Boolean, Int?> {
        var isSuccess = false
        var format: Int? = null

        return withContext(Dispatchers.IO) {
            try {
                checkRootDir(copyData.to)

                // Without a network connection this returns (false, null) and no API call is made.
                if (!Util.isNetworkState(context)) return@withContext Pair(isSuccess, format)

                val trackId = copyData.from ?: return@withContext Pair(isSuccess, format)
                val track = fetchQobuzStreamUrl(trackId)
                val streamUrl = track?.url
                var permitToDown = true

                // Tracks restricted for the current user are not downloaded
                track?.let {
                    // Any one blocking restriction code forbids the download; other codes are
                    // ignored.
                    it.restrictions?.let { list ->
                        for (item in list) {
                            when (item.code) {
                                "UserUncredentialed" -> permitToDown = false
                                "TrackRestrictedByPurchaseCredentials" -> permitToDown = false
                            }
                        }
                    }
                }

                if (streamUrl != null && permitToDown) {
                    isSuccess = startDownLoadStream(streamUrl, copyData.to)
                    // A non-null streamUrl means track was non-null. The format is recorded even
                    // when the download itself returns false.
                    format = track!!.format_id
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return@withContext Pair(isSuccess, format)
        }
    }

    private suspend fun fetchTidalStreamUrl(trackId: Int): String? {
        // Wraps the callback API in a suspend call; a failure or an empty body resumes with null,
        // which skips the download.
        return suspendCoroutine { continuation ->
            TidalAPI().requestTrackPlay(context, trackId, object : TidalAPI.onCallNetworkListener {
                override fun onSuccess(networkResponse: Response<*>) {
                    val response = networkResponse?.body() as TrackStreamResponse?
                    continuation.resume(response?.url)
                }

                override fun onFail() {
                    continuation.resume(null)
                }
            })
        }
    }

    private suspend fun fetchQobuzStreamUrl(trackId: String): QobuzTrackFileUrlResponse? {
        return suspendCoroutine { continuation ->
            QobuzAPI().requestTrackPlay(context, trackId, object : QobuzAPI.onCallNetworkListener {
                override fun onSuccess(networkResponse: Response<*>) {
                    val response = networkResponse?.body() as QobuzTrackFileUrlResponse?
                    continuation.resume(response)
                }

                override fun onFail() {
                    continuation.resume(null)
                }
            })
        }
    }

    /**
     * Only the parent directories are created; the file itself is created when the output stream
     * opens.
     */
    private fun checkRootDir(targetLocation: File?) {
        targetLocation?.parentFile?.let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }

    /**
     * Copies the source in a single channel transfer from position 0 over the source's full size;
     * both streams are closed by use.
     */
    private fun copyFile(sourceLocation: File, targetLocation: File?): Boolean {
        return try {
            FileInputStream(sourceLocation).use { inStream ->
                FileOutputStream(targetLocation).use { outStream ->
                    val inChannel = inStream.channel
                    val outChannel = outStream.channel
                    inChannel?.transferTo(0, inChannel.size(), outChannel)
                }
            }

            Logs.d(TAG, ">>> copyFile Success!! / targetLocation = $targetLocation / sourceLocation = $sourceLocation")
            true
        } catch (e: IOException) {
            // Removes a partly written target so a broken file is not left in the cache.
            targetLocation?.delete()
            Logs.e(TAG, ">>> copyFile Failed!!", e)
            false
        }
    }

    /**
     * Any status other than 200 returns false without writing. Only IOException is caught here;
     * other exceptions reach the caller's catch.
     */
    private fun startDownLoadStream(streamUrlString: String, targetLocation: File?): Boolean {
        return try {
            val url = URL(streamUrlString)
            val httpConn = url.openConnection() as HttpURLConnection
            httpConn.requestMethod = "GET"
            httpConn.connect()

            val responseCode = httpConn.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Content-Length as sent by the server, or -1 when no length is given; this value
                // alone decides the capacity check, e.g. 40000000 bytes against the cache's free
                // space.
                val size = httpConn.contentLengthLong
                val isCapacity = MusicCacheManager.getInstance(context)!!.checkCapacity(size)
                if (isCapacity) {
                    val inputStream = httpConn.inputStream
                    downLoadFile(inputStream, targetLocation)
                } else {
                    false
                }
            } else {
                false
            }
        } catch (ex: IOException) {
            targetLocation?.delete()
            false
        }
    }

    /**
     * Streams in 4096-byte chunks until read returns -1, so a 10000-byte body takes three reads of
     * 4096, 4096 and 1808 bytes. Returns true only after the whole stream is written.
     */
    private fun downLoadFile(inputStream: InputStream, targetLocation: File?): Boolean {
        return try {
            FileOutputStream(targetLocation).use { outputStream ->
                inputStream.use { input ->
                    val buffer = ByteArray(4096)
                    var bytesRead: Int
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                }
                true
            }
        } catch (e: IOException) {
            // On a read or write error the partial file is deleted and false is returned.
            targetLocation?.delete()
            false
        }
    }

    /**
     * Cancels the shared job and with it every coroutine launched by execute(); a coroutine
     * cancelled this way does not reach its listener call.
     */
    fun cancel() {
        job.cancel()
    }

    companion object {
        private const val TAG = "CopyTask"
    }
}
