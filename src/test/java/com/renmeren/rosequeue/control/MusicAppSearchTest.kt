package com.renmeren.rosequeue.control

import android.os.Looper
import com.renmeren.rosequeue.data.tidal.TidalSearchResponse
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.PlayerApps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MusicAppSearchTest {
    @Test
    fun tidalWrapperBindsTheAppAndItsSearchAnswersWhatMatchesTheQuery() {
        val context = RuntimeEnvironment.getApplication()
        PlayerApps(context).register()
        var file: String? = null
        lateinit var api: TidalAppAPI
        api = TidalAppAPI(context, CoroutineScope(Dispatchers.IO), object : ApiControl.bindingListener {
            override fun onBindStart() = api.getSearchInfo(query = "de lune", start = 0, end = 10)
            override fun onApiResponse(apiNm: String, data: String, query: String) { file = data }
        })
        for (i in 0 until 100) {
            if (file != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }

        val found = Util.readTextFile(file!!, TidalSearchResponse(), TidalSearchResponse::class.java)
        assertEquals(listOf("Clair de Lune"), found.tracks!!.items.map { it.title })
        assertEquals(1, found.tracks!!.totalNumberOfItems)
        assertEquals(listOf("Clair de Lune (live)"), found.videos!!.items.map { it.title })
        assertEquals(0, found.artists!!.items.size)
    }
}
