package com.renmeren.rosequeue.utils

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.renmeren.rosequeue.data.RoseTrackItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    private val listType = object : TypeToken<ArrayList<RoseTrackItem>>() {}.type

    /** The player's settings provider: answers an insert on <key> with <key>/<value>. */
    class SettingsProvider : ContentProvider() {
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            uri.buildUpon().appendPath(SETTINGS[uri.lastPathSegment] ?: "").build()
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aTrackListHandedOnAsAFileReadsBackAndAMissingFileGivesTheDefault() {
        val tracks = arrayListOf(RoseTrackItem("TIDAL", "{\"id\":7}", null), RoseTrackItem("MUSIC", "{}", "{\"id\":2}"))
        val path = Util.setDataFile(tracks)!!
        assertTrue(path.startsWith(Util.MUSIC_DATA_PATH))

        val read = Util.readTextFile(path, ArrayList<RoseTrackItem>(), listType)
        assertEquals(listOf("TIDAL" to "{\"id\":7}", "MUSIC" to "{}"), read.map { it.PLAY_TAG to it.track })
        assertEquals("{\"id\":2}", read[1].playlist)

        val default = ArrayList<RoseTrackItem>()
        assertSame(default, Util.readTextFile(path + ".gone", default, listType))
    }

    @Test
    fun theSavedQueueLoadsAsQueueServiceReadsItAndItsChecksumFollowsIt() {
        assertEquals("", Util.checkSumTotalQueue())
        Util.saveQueueData(arrayListOf(RoseTrackItem("BUGS", "{\"track_id\":1}", null)))
        val saved = File(Util.QUEUE_DATA_PATH).listFiles()!!.single()
        val sum = Util.checkSumTotalQueue()

        val loaded = Util.readTextFileOnlyQueue(Util.QUEUE_DATA_PATH, saved.nameWithoutExtension, ArrayList<RoseTrackItem>(), listType)
        assertEquals(listOf("BUGS"), loaded.map { it.PLAY_TAG })

        saved.delete()
        Util.saveQueueData(arrayListOf(RoseTrackItem("QOBUZ", "{}", null)))
        assertNotEquals(sum, Util.checkSumTotalQueue())
        Util.removeQueueFile()
        assertEquals(0, File(Util.QUEUE_DATA_PATH).listFiles()!!.size)
    }

    @Test
    fun memberServerRequestsCarryTheAccessKeyAndTheMediaFilter() {
        Robolectric.setupContentProvider(SettingsProvider::class.java, "com.renmeren.roseware.RoseWareSharedProvider")
        val headers = Util.getRoseMemberHeaderMap(RuntimeEnvironment.getApplication())
        assertEquals("Bearer KEY-1", headers["Authorization"])
        assertEquals("application/json;", headers["Content-Type"])
        assertTrue(headers.containsKey("Accept-Language"))
        assertTrue(Util.isMusicCache())
        assertFalse(Util.isSleepOn())

        assertEquals(mapOf("mediaTypes" to "MUSIC,TIDAL"), Util.getQueryMap(arrayListOf("MUSIC", "TIDAL")))
        assertEquals(emptyMap<String, String>(), Util.getQueryMap(arrayListOf("")))
    }

    @Test
    fun timesConvertBetweenSecondsAndText() {
        assertEquals("03:25", Util.secToTime(205))
        assertEquals("1:02:03", Util.secToTime(3723))
        assertEquals(205, Util.getRealTime("03:25"))
        assertEquals(3723, Util.getRealTime("1:02:03"))
        assertEquals("1:02:03", Util.toHumanReadableString("PT1H2M3S"))
    }

    @Test
    fun queueAddModesBecomeSetOpenPlaylistTypes() {
        assertEquals(listOf(15, 12, 16, 13), listOf(17, 18, 19, 13).map { Util.getRealType(it) })
    }

    @Test
    fun qobuzSignatureIsTheMd5OfItsText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.getMD5EncryptedString("abc"))
    }

    companion object {
        val SETTINGS = mapOf("rose_access_key" to "KEY-1", "music_cache" to "true")
    }
}
