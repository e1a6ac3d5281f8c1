package com.renmeren.rosequeue.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Spinner
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.renmeren.core.UtilKt
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.remotecontrol.define.ControlConst.PLAY_TYPE
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.Define
import com.renmeren.rosequeue.common.RoseApp
import com.renmeren.rosequeue.common.SharedPrefManager
import com.renmeren.rosequeue.data.AppleMusicData
import com.renmeren.rosequeue.data.CurrentPlayerItem
import com.renmeren.rosequeue.data.FileInfo
import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.amazonmusic.AmazonMusicPlayableData
import com.renmeren.rosequeue.data.concerthall.WebStramArtistItem
import com.renmeren.rosequeue.data.kugou.KugouSingerItem
import com.renmeren.rosequeue.data.tidal.Artist
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.database.RoseWareSharedProvider
import com.renmeren.rosequeue.network.rosemember.RoseHistoryItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberDataItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.ui.activity.TotalPlaylistActivity
import com.renmeren.rosequeue.ui.view.CusTotalFilterView
import java.io.File
import java.lang.reflect.Type
import java.net.NetworkInterface
import java.nio.charset.Charset
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The app's shared helpers. Data handed to other apps and screens travels as JSON files in the
 * app's own storage; the path of the file is what intents, broadcasts and binder calls carry.
 */
class Util {
    companion object {
        private const val ROSE_WARE_AUTHORITY = "com.renmeren.roseware.RoseWareSharedProvider"

        // Keys of the player's settings provider that RoseWareSharedProvider has no getter for.
        private const val MUSIC_CACHE = "music_cache"
        private const val SLEEP_ON = "sleep_on"
        private const val EQUALIZER_ENABLE = "equalizer_enable"

        // How a tapped track enters the queue (play_info_mode), and the setOpenPlaylist type
        // that does it: 12 replaces the queue, 15 plays after the current track, 16 adds next.
        private val REAL_TYPES = mapOf(
            Define.MUSIC_QUEUE_FROM_CLEAN_ADD to 12,
            Define.MUSIC_QUEUE_FROM_DIRECT_ADD to 15,
            Define.MUSIC_QUEUE_FROM_NEXT_ADD to 16
        )

        // Media filter values in the order of the total_home_media array; 0 is all media.
        private val MEDIAS = arrayOf(
            "", "UNITED", PLAY_TYPE.MUSIC.toString(), PLAY_TYPE.YOUTUBE.toString(),
            PLAY_TYPE.TIDAL.toString(), PLAY_TYPE.BUGS.toString(), PLAY_TYPE.QOBUZ.toString(),
            PLAY_TYPE.APPLE_MUSIC.toString()
        )

        private val APP_PACKAGES = mapOf(
            "MUSIC" to "com.renmeren.multiscreen.mybox",
            "TIDAL" to "com.renmeren.rosetidal",
            "QOBUZ" to "com.renmeren.roseqobuz",
            "YOUTUBE" to "com.renmeren.rosetube",
            "BUGS" to "com.renmeren.rosebugs",
            "APPLE_MUSIC" to "com.renmeren.roseapplemusic",
            "AMAZON_MUSIC" to "com.renmeren.roseamazonmusic",
            "CONCERT_HALL" to "com.renmeren.roseweb.concerthall",
            "KUGOU" to "com.renmeren.rosekugou"
        )

        private val HISTORY_THUMBS = intArrayOf(
            R.drawable.history_most, R.drawable.history_01jan, R.drawable.history_02feb,
            R.drawable.history_03mar, R.drawable.history_04apr, R.drawable.history_05may,
            R.drawable.history_06jun, R.drawable.history_07jul, R.drawable.history_08aug,
            R.drawable.history_09sep, R.drawable.history_10oct, R.drawable.history_11nov,
            R.drawable.history_12dec
        )

        //------------------------------------------------------------------------------------
        // storage
        //------------------------------------------------------------------------------------
        val MUSIC_DATA_PATH: String get() = dataDir("music_data")
        val QUEUE_DATA_PATH: String get() = dataDir("queue_data")
        val QUEUE_CURRENT_DATA_PATH: String get() = dataDir("queue_current_data")

        private fun dataDir(name: String): String {
            val dir = File(RoseApp.getContext().filesDir, name)
            if (!dir.exists()) dir.mkdirs()
            return dir.absolutePath
        }

        /**
         * Writes pData as JSON to a new file in MUSIC_DATA_PATH and returns its path, or null
         * when the write failed.
         */
        @JvmStatic
        fun setDataFile(pData: Any): String? {
            val fileName = System.nanoTime().toString()
            return if (writeMusicDataFile(MUSIC_DATA_PATH, fileName, pData))
                File(MUSIC_DATA_PATH, "$fileName.json").absolutePath else null
        }

        /**
         * Reads the JSON file at pPath as pType; pDefault is returned when the file is missing,
         * empty or not of that type.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> readTextFile(pPath: String, pDefault: T?, pType: Type): T {
            val data = try {
                Gson().fromJson<T>(File(pPath).readText(), pType)
            } catch (e: Exception) {
                Logs.d("Util", "readTextFile $pPath : $e")
                null
            }
            return (data ?: pDefault) as T
        }

        @JvmStatic
        fun <T> readTextFile(pPath: String, pDefault: ArrayList<T>, pType: Type): ArrayList<T> =
            readTextFile<ArrayList<T>>(pPath, pDefault, pType)

        /** Unlike readTextFile, a file that can't be read throws, so the caller can reset the queue. */
        @JvmStatic
        fun <T> readTextFileOnlyQueue(pDir: String, pName: String, pDefault: ArrayList<T>, pType: Type): ArrayList<T> {
            return Gson().fromJson<ArrayList<T>>(File(pDir, "$pName.json").readText(), pType) ?: pDefault
        }

        /** Makes sure pPath exists and no old file stands under the name. */
        @JvmStatic
        fun makeFileCheck(pPath: String = MUSIC_DATA_PATH, fileName: String) {
            val dir = File(pPath)
            if (!dir.exists()) dir.mkdirs()
            File(dir, "$fileName.json").delete()
        }

        @JvmStatic
        fun writeMusicDataFile(pPath: String = MUSIC_DATA_PATH, fileName: String, data: Any): Boolean {
            return try {
                File(pPath).mkdirs()
                File(pPath, "$fileName.json").writeText(Gson().toJson(data))
                true
            } catch (e: Exception) {
                Logs.d("Util", "writeMusicDataFile $fileName : $e")
                false
            }
        }

        @JvmStatic
        fun removeFile(pPath: String) {
            File(pPath).delete()
        }

        @JvmStatic
        fun saveQueueData(pArr: ArrayList<RoseTrackItem>) {
            writeMusicDataFile(QUEUE_DATA_PATH, System.currentTimeMillis().toString(), pArr)
        }

        @JvmStatic
        fun saveQueueCurrent(pItem: CurrentPlayerItem) {
            File(QUEUE_CURRENT_DATA_PATH).listFiles()?.forEach { it.delete() }
            writeMusicDataFile(QUEUE_CURRENT_DATA_PATH, System.currentTimeMillis().toString(), pItem)
        }

        @JvmStatic
        fun getQueueCurrent(): CurrentPlayerItem? {
            val file = File(QUEUE_CURRENT_DATA_PATH).listFiles()?.firstOrNull() ?: return null
            return readTextFile<CurrentPlayerItem?>(file.absolutePath, null, CurrentPlayerItem::class.java)
        }

        @JvmStatic
        fun removeQueueFile() {
            File(QUEUE_DATA_PATH).listFiles()?.forEach { it.delete() }
        }

        @JvmStatic
        fun CreateMusicCacheRoot(pFile: File?) {
            pFile?.mkdirs()
        }

        /** The direct file of a track that another Rose device shares over the member server. */
        @JvmStatic
        fun toP2pFileInfo(pPlayUrl: String?, pMember: RoseMemberDataItem?, pThumbnail: String?): FileInfo {
            val info = FileInfo()
            info.path = pPlayUrl ?: pMember?.playUrl ?: ""
            info.ip = Uri.parse(info.path).host ?: ""
            info.thumbnail = pThumbnail ?: ""
            info.directThumbnail = info.thumbnail
            info.isServer = true
            info.isFile = true
            info.isDlna = pMember?.isDlna ?: false
            return info
        }

        //------------------------------------------------------------------------------------
        // the Rose member server
        //------------------------------------------------------------------------------------
        /** The headers of every member-server call, as the raw calls of async/ send them. */
        @JvmStatic
        fun getRoseMemberHeaderMap(pContext: Context?): HashMap<String, String> {
            val map = HashMap<String, String>()
            map["Content-Type"] = "application/json;"
            pContext?.let { map["Authorization"] = "Bearer " + RoseWareSharedProvider.getRoseAccessKey(it) }
            map["Accept-Language"] = Locale.getDefault().toString()
            return map
        }

        /** The media filter of a request: the selected media types joined by commas. */
        @JvmStatic
        fun getQueryMap(pMedias: ArrayList<String>?): HashMap<String, String> {
            val map = HashMap<String, String>()
            val medias = pMedias?.filter { it.isNotEmpty() }
            if (!medias.isNullOrEmpty()) map["mediaTypes"] = medias.joinToString(",")
            return map
        }

        /** The hardware address of the network interface, as "AA:BB:CC:DD:EE:FF", or "". */
        @JvmStatic
        fun getMACAddress(pInterfaceName: String): String {
            val mac = try {
                NetworkInterface.getByName(pInterfaceName)?.hardwareAddress
            } catch (e: Exception) {
                null
            } ?: return ""
            return mac.joinToString(":") { String.format("%02X", it) }
        }

        //------------------------------------------------------------------------------------
        // conversions and text
        //------------------------------------------------------------------------------------
        /** Reads pData (a JSON string, or any object) as pClass. */
        @JvmStatic
        fun <T> setTransfromClass(pData: Any?, pClass: Class<T>): T? {
            return try {
                val json = if (pData is String) pData else Gson().toJson(pData)
                Gson().fromJson(json, pClass)
            } catch (e: Exception) {
                Logs.d("Util", "setTransfromClass ${pClass.simpleName} : $e")
                null
            }
        }

        /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
        @JvmStatic
        fun secToTime(pSec: Long): String {
            val h = pSec / 3600
            val m = pSec % 3600 / 60
            val s = pSec % 60
            return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
            else String.format(Locale.US, "%02d:%02d", m, s)
        }

        /** The seconds of a time text such as "3:25", "1:02:03" or "205". */
        @JvmStatic
        fun getRealTime(pTime: String): Int {
            return try {
                pTime.trim().split(":").fold(0) { sum, part -> sum * 60 + part.trim().toInt() }
            } catch (e: NumberFormatException) {
                0
            }
        }

        /** An ISO 8601 duration such as YouTube's "PT1H2M3S", as secToTime shows it. */
        @JvmStatic
        fun toHumanReadableString(pDuration: String): String {
            val match = Regex("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?").matchEntire(pDuration)
                ?: return pDuration
            val (d, h, m, s) = match.destructured
            val sec = listOf(d to 86400L, h to 3600L, m to 60L, s to 1L)
                .sumOf { (v, unit) -> (v.toLongOrNull() ?: 0L) * unit }
            return secToTime(sec)
        }

        /** The setOpenPlaylist type of a play_info_mode; other types are already real. */
        @JvmStatic
        fun getRealType(pType: Int): Int = REAL_TYPES[pType] ?: pType

        /** How the player adds a tapped track to the queue (its play_info_mode setting). */
        @JvmStatic
        fun getPlayTypeProperty(): Int = RoseWareSharedProvider.getPlayInfoMode(RoseApp.getContext())

        @JvmStatic
        fun getAppName(pContext: Context, pPlayerKey: String?): String {
            val res = when (pPlayerKey) {
                "TOTAL" -> R.string.app_total
                "MUSIC" -> R.string.app_rose_media
                "TIDAL" -> R.string.app_tidal
                "QOBUZ" -> R.string.app_qobuz
                "YOUTUBE" -> R.string.app_youtube
                "BUGS" -> R.string.app_bugs
                "APPLE_MUSIC" -> R.string.app_apple_music
                "AMAZON_MUSIC" -> R.string.app_amazon_music
                "CONCERT_HALL" -> R.string.app_concert_hall
                else -> return pPlayerKey ?: ""
            }
            return pContext.getString(res)
        }

        /** The badge of a playlist's media type. */
        @JvmStatic
        fun getIconType(pType: String): Int = when (pType) {
            "MUSIC" -> R.drawable.home_music
            "TIDAL" -> R.drawable.home_tidal
            "QOBUZ" -> R.drawable.home_qobuz
            "YOUTUBE" -> R.drawable.home_tube
            "BUGS" -> R.drawable.home_bugs
            "APPLE_MUSIC" -> R.drawable.home_apple
            "AMAZON_MUSIC" -> R.drawable.home_amazon
            "KUGOU" -> R.drawable.home_kugou
            "CONCERT_HALL" -> R.drawable.home_concert
            else -> R.drawable.home_all
        }

        /** The service name of a media type, as "By <name>" shows it. */
        @JvmStatic
        fun getMediaType(pType: String?): String = when (pType) {
            "MUSIC" -> "Music"
            "TIDAL" -> "TIDAL"
            "QOBUZ" -> "Qobuz"
            "YOUTUBE" -> "YouTube"
            "BUGS" -> "Bugs"
            "APPLE_MUSIC" -> "Apple Music"
            "AMAZON_MUSIC" -> "Amazon Music"
            "KUGOU" -> "Kugou"
            "CONCERT_HALL" -> "Concert Hall"
            else -> pType ?: ""
        }

        /** The media filter value at a position of the total_home_media list. */
        @JvmStatic
        fun getMedia(pPosition: Int): String = MEDIAS.getOrElse(pPosition) { "" }

        /** The position of a media filter value in the total_home_media list; 0 when unknown. */
        @JvmStatic
        fun getMediaIndex(pMedia: String?): Int = MEDIAS.indexOf(pMedia ?: "").coerceAtLeast(0)

        @JvmStatic
        fun getSortName(pContext: Context?, pSort: String?): String {
            val res = when (pSort) {
                SharedPrefManager.PLAYLIST_SORT_RECENT -> R.string.filter_recent
                SharedPrefManager.PLAYLIST_SORT_PREFERENCE -> R.string.filter_preference
                SharedPrefManager.PLAYLIST_SORT_PLAY_FREQUENCY -> R.string.filter_play_frequency
                SharedPrefManager.PLAYLIST_SORT_THUMBUP -> R.string.filter_thumbup
                SharedPrefManager.TITLE_ASC, SharedPrefManager.MEMBER_NAME_ASC -> R.string.filter_name_ase
                SharedPrefManager.TITLE_DESC, SharedPrefManager.MEMBER_NAME_DESC -> R.string.filter_name_desc
                else -> return ""
            }
            return pContext?.getString(res) ?: ""
        }

        /**
         * The stored sort as the screen of pType asks for it: the name rows store MEMBER_NAME_*,
         * which user picks send as they are and the other screens send as TITLE_*; user picks
         * have no sort but recent and name, so any other falls back to recent. pType is a
         * CusTotalFilterView.TYPE.
         */
        @JvmStatic
        fun getTotalHomeSortFilter(pContext: Context, pType: CusTotalFilterView.TYPE): String {
            val sort = SharedPrefManager.getTotalHomeSortFilter(pContext)
            return if (pType == CusTotalFilterView.TYPE.USER_PICK) {
                when (sort) {
                    SharedPrefManager.TITLE_ASC -> SharedPrefManager.MEMBER_NAME_ASC
                    SharedPrefManager.TITLE_DESC -> SharedPrefManager.MEMBER_NAME_DESC
                    SharedPrefManager.MEMBER_NAME_ASC, SharedPrefManager.MEMBER_NAME_DESC -> sort
                    else -> SharedPrefManager.PLAYLIST_SORT_RECENT
                }
            } else {
                when (sort) {
                    SharedPrefManager.MEMBER_NAME_ASC -> SharedPrefManager.TITLE_ASC
                    SharedPrefManager.MEMBER_NAME_DESC -> SharedPrefManager.TITLE_DESC
                    else -> sort
                }
            }
        }

        /** Queue tracks as the member server keeps them in a playlist. */
        @JvmStatic
        fun getTrackArr(pContext: Context?, pArr: ArrayList<RoseTrackItem>): ArrayList<RoseMemberTrackItem> {
            val arr = ArrayList<RoseMemberTrackItem>()
            for (item in pArr) {
                val track = RoseMemberTrackItem()
                track.type = item.PLAY_TAG
                track.playlistId = item.rosePlayListId
                val json = item.track?.let { setTransfromClass(it, JsonObject::class.java) }
                json?.let {
                    track.data = it
                    // A local-music item holds its song, or a direct file, inside.
                    val info = listOf("mMusicSongInfo", "mDirectFileInfo").firstNotNullOfOrNull { key -> it.get(key) as? JsonObject } ?: it
                    track.title = info.text("title") ?: info.text("track_title") ?: info.text("song_name") ?: info.text("name")
                    track.clientKey = info.text("id") ?: info.text("track_id") ?: info.text("song_id")
                }
                arr.add(track)
            }
            return arr
        }

        private fun JsonObject.text(key: String): String? =
            get(key)?.takeIf { it.isJsonPrimitive }?.asString

        /**
         * The local history: the most played of all time (month 0), then each of the last twelve
         * months, newest first, each over pMedias.
         */
        @JvmStatic
        fun getHistoryArr(pMediaFilter: String, pMedias: ArrayList<String>?): ArrayList<RoseHistoryItem> {
            val arr = ArrayList<RoseHistoryItem>()
            val most = RoseHistoryItem()
            most.title = "Most Played"
            arr.add(most)
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val cal = Calendar.getInstance()
            cal.set(Calendar.DAY_OF_MONTH, 1)
            for (i in 0 until 12) {
                val item = RoseHistoryItem()
                item.month = cal.get(Calendar.MONTH) + 1
                item.title = SimpleDateFormat("yyyy.MM", Locale.US).format(cal.time)
                item.fromDate = day.format(cal.time)
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
                item.toDate = day.format(cal.time)
                cal.set(Calendar.DAY_OF_MONTH, 1)
                cal.add(Calendar.MONTH, -1)
                arr.add(item)
            }
            arr.forEach {
                it.mediaFilter = pMediaFilter
                it.mediaMultiFilter = pMedias?.let { m -> ArrayList(m) }
            }
            return arr
        }

        @JvmStatic
        fun getHistoryThumb(pItem: RoseHistoryItem): Int = HISTORY_THUMBS.getOrElse(pItem.month) { R.drawable.history_most }

        /** A digest of the saved queue, which changes whenever the saved queue does. */
        @JvmStatic
        fun checkSumTotalQueue(): String {
            val file = File(QUEUE_DATA_PATH).listFiles()?.firstOrNull() ?: return ""
            return getMD5EncryptedString(file.name + file.readText())
        }

        @JvmStatic
        fun getTidalArtistInfo(pArtists: List<Artist>?, pArtist: Artist?): String {
            if (!pArtists.isNullOrEmpty()) return pArtists.mapNotNull { it.name }.joinToString(", ")
            return pArtist?.name ?: ""
        }

        @JvmStatic
        fun getKugouArtistName(pSingers: ArrayList<KugouSingerItem>?): String =
            pSingers?.mapNotNull { it.singer_name }?.joinToString(", ") ?: ""

        @JvmStatic
        fun getConcertHallArtistInfo(pArtists: ArrayList<WebStramArtistItem>?): String =
            pArtists?.mapNotNull { it.artist_name }?.joinToString(", ") ?: ""

        /** The artwork URL of an Apple Music item at pSize x pSize. */
        @JvmStatic
        fun getAppleMusicArt(pItem: AppleMusicData, pSize: Int): String =
            pItem.attributes?.artwork?.url?.replace("{w}", pSize.toString())?.replace("{h}", pSize.toString()) ?: ""

        /** The kind a search catalog lists, from its summary key: "#catalog_albums_search_summary" gives "albums". */
        @JvmStatic
        fun getAmazonMusicTypeId(pSummary: String?): String =
            pSummary?.substringAfter("catalog_", "")?.substringBefore("_") ?: ""

        /** The id that follows the kind in a node description, as in "/catalog/albums/B0123/". */
        @JvmStatic
        fun getAmazonMusicId(pDescription: String, pType: String): String {
            if (pType.isEmpty() || !pDescription.contains("$pType/")) return pDescription
            return pDescription.substringAfter("$pType/").substringBefore("/").substringBefore("?")
        }

        /** The playable that a track's playable key names in the response's playables. */
        @JvmStatic
        fun getAmazonMusicPlayable(pPlayables: JsonObject?, pPlayable: String?): AmazonMusicPlayableData? {
            val key = pPlayable?.replace("#", "") ?: return null
            if (pPlayables == null || !pPlayables.has(key)) return null
            return setTransfromClass(pPlayables.get(key), AmazonMusicPlayableData::class.java)
        }

        @JvmStatic
        fun getMusicAlbumImgUri(pAlbumId: Long): Uri =
            ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), pAlbumId)

        @JvmStatic
        fun isTidalVideoType(pTrack: TidalItems?): Boolean =
            pTrack?.type?.contains("video", ignoreCase = true) == true

        /** Whether a server file of the music app lies on a shared folder. */
        @JvmStatic
        fun isShare(pItem: MusicPlayListItemData): Boolean = pItem.mDirectFileInfo?.isShare == true

        /** Tag text that was read as ISO-8859-1 but written in EUC-KR, decoded again. */
        @JvmStatic
        fun ChangeCharsetEucKR(pText: String?): String? {
            if (pText == null || pText.any { it.code > 0xFF }) return pText
            return String(pText.toByteArray(Charsets.ISO_8859_1), Charset.forName("EUC-KR"))
        }

        @JvmStatic
        fun getMD5EncryptedString(pText: String): String =
            MessageDigest.getInstance("MD5").digest(pText.toByteArray()).joinToString("") { String.format("%02x", it) }

        @JvmStatic
        fun isTempItemValue(pItem: CurrentStateItem?, value: String?): Boolean = UtilKt.isTempItemValue(pItem, value)

        @JvmStatic
        fun getCheckStateItemValue(pItem: CurrentStateItem?, value: String): String =
            UtilKt.getCheckStateItemValue(pItem, value)

        //------------------------------------------------------------------------------------
        // Android
        //------------------------------------------------------------------------------------
        /** pPlayType names the app that the message is about. */
        @JvmStatic
        fun showToast(pContext: Context?, pMessage: String?, pPlayType: String? = null) {
            if (pContext != null && pMessage != null) Toast.makeText(pContext, pMessage, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun showToast(pContext: Context?, pMessage: Int, pPlayType: String? = null) {
            pContext?.let { showToast(it, it.getString(pMessage), pPlayType) }
        }

        @JvmStatic
        fun showLongToast(pContext: Context?, pMessage: String?) {
            if (pContext != null && pMessage != null) Toast.makeText(pContext, pMessage, Toast.LENGTH_LONG).show()
        }

        @JvmStatic
        fun showLongToast(pContext: Context?, pMessage: Int) {
            pContext?.let { showLongToast(it, it.getString(pMessage)) }
        }

        @JvmStatic
        fun showKeyboard(pContext: Context?, pView: View?) {
            pView?.requestFocus()
            (pContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(pView, InputMethodManager.SHOW_IMPLICIT)
        }

        @JvmStatic
        fun hideKeyboard(pContext: Context?, pView: View?) {
            (pContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(pView?.windowToken, 0)
        }

        /** Closes an open spinner list: a spinner dismisses its popup when detached. */
        @JvmStatic
        fun hideSpinnerDropDown(pSpinner: Spinner) {
            try {
                val method = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")
                method.isAccessible = true
                method.invoke(pSpinner)
            } catch (e: Exception) {
                Logs.d("Util", "hideSpinnerDropDown : $e")
            }
        }

        @JvmStatic
        fun dpToPixel(pContext: Context?, pDimenRes: Int): Int =
            pContext?.resources?.getDimensionPixelSize(pDimenRes) ?: 0

        @JvmStatic
        fun dpToPixel(pContext: Context?, pDp: Double): Int =
            ((pContext?.resources?.displayMetrics?.density ?: 1f) * pDp).toInt()

        @JvmStatic
        fun getDimension(pContext: Context, pDimenRes: Int): Int = pContext.resources.getDimensionPixelSize(pDimenRes)

        /** A left-docked dialog starts beside the side menu: its width as a part of the screen's. */
        @JvmStatic
        fun getDialogLeftMargin(): Float {
            val res = RoseApp.getContext().resources
            return res.getDimension(R.dimen.featured_menu_width) / res.displayMetrics.widthPixels
        }

        @JvmStatic
        fun isAppInstalled(pContext: Context?, pPackage: String): Boolean {
            return try {
                pContext?.packageManager?.getPackageInfo(pPackage, 0) != null
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        /** Whether the app that plays pPlayTag is installed; TOTAL, the whole queue, always is. */
        @JvmStatic
        fun isInstallCheck(pContext: Context?, pPlayTag: String): Boolean =
            APP_PACKAGES[pPlayTag]?.let { isAppInstalled(pContext, it) } ?: (pPlayTag == "TOTAL")

        @JvmStatic
        fun isServiceRunningCheck(pContext: Context, pServiceName: String): Boolean {
            val am = pContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            @Suppress("DEPRECATION")
            return am.getRunningServices(Int.MAX_VALUE).any { it.service.className == pServiceName }
        }

        @JvmStatic
        fun getRunActivityClassName(pContext: Context?): String? {
            val am = pContext?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
            @Suppress("DEPRECATION")
            return am.getRunningTasks(1).firstOrNull()?.topActivity?.className
        }

        /** Whether the screen in front is a now-playing screen. */
        @JvmStatic
        fun currentPlayActivityCheck(pClassName: String): Boolean = pClassName.endsWith("PlayActivity")

        @JvmStatic
        fun isNetworkState(pContext: Context?): Boolean {
            val cm = pContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            @Suppress("DEPRECATION")
            return cm.activeNetworkInfo?.isConnected == true
        }

        //------------------------------------------------------------------------------------
        // navigation
        //------------------------------------------------------------------------------------
        /** Opens the "add to playlist" screen for pTracks of the queue pMode. */
        @JvmStatic
        fun gotoPlaylist(pContext: Context, pMode: String?, pTracks: ArrayList<RoseTrackItem>) {
            val path = setDataFile(pTracks) ?: return
            val intent = Intent(pContext, TotalPlaylistActivity::class.java)
            intent.putExtra("playlist_type", pMode)
            intent.putExtra("playlist_arr", path)
            if (pContext !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            pContext.startActivity(intent)
        }

        /** Asks the player to show its Rose member sign-in. */
        @JvmStatic
        fun goRoseLoginDialog(pContext: Context?) {
            pContext?.sendBroadcast(Intent(Define.ACTION_ROSE_MEMBER_LOGIN))
        }

        /** Opens the VU meter app; pIsFinish also closes the calling screen. */
        @JvmStatic
        fun goVuMeter(pContext: Context, pIsFinish: Boolean) {
            val intent = pContext.packageManager.getLaunchIntentForPackage("com.renmeren.rosevumeter") ?: return
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            pContext.startActivity(intent)
            if (pIsFinish && pContext is Activity) pContext.finish()
        }

        //------------------------------------------------------------------------------------
        // player settings
        //------------------------------------------------------------------------------------
        private fun getRoseWareValue(pKey: String): String {
            val uri = RoseApp.getContext().contentResolver
                .insert(Uri.parse("content://$ROSE_WARE_AUTHORITY/$pKey"), ContentValues())
            val paths = uri?.pathSegments
            return if (paths != null && paths.size > 1) paths[1] else ""
        }

        @JvmStatic
        fun isMusicCache(): Boolean = getRoseWareValue(MUSIC_CACHE).toBoolean()

        @JvmStatic
        fun isSleepOn(): Boolean = getRoseWareValue(SLEEP_ON).toBoolean()

        @JvmStatic
        fun isEqualizerEnable(): Boolean = getRoseWareValue(EQUALIZER_ENABLE).toBoolean()

        /** Whether the player shows the equalizer for its total queue. */
        @JvmStatic
        fun isEqVisibleCheck(): Boolean = RoseWareSharedProvider.getEqVisible(RoseApp.getContext(), "TOTAL")

        /** Whether the player's own audio service plays pPlayType, so that it seeks itself. */
        @JvmStatic
        fun isRoseAudioPlayerUse(pPlayType: String?): Boolean =
            !pPlayType.isNullOrEmpty() && pPlayType != PLAY_TYPE.NONE.toString()
    }
}
