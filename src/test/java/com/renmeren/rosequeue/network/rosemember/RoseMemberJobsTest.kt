package com.renmeren.rosequeue.network.rosemember

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.ui.activity.TotalPlaylistInfoActivity
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.RoseHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** What the queue reports of the tracks the music apps play: the member server's recents and the Tube web API's history. */
@RunWith(RobolectricTestRunner::class)
class RoseMemberJobsTest {
    private val host = RoseHost()

    @After
    fun stop() = host.stop()

    private fun catalogued(pkg: String, index: Int): JsonObject = JsonParser.parseString(File("stubs/catalogue/$pkg.json").readText())
        .asJsonObject.getAsJsonObject("TRACKS").getAsJsonObject("tracks").getAsJsonArray("items")[index].asJsonObject

    private fun track(type: String, data: JsonObject?, key: String, name: String) =
        RoseMemberTrackItem().apply { this.type = type; this.data = data; clientKey = key; title = name }

    @Test
    fun playedTracksAreReportedAsRecent() {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        val header = Util.getRoseMemberHeaderMap(host.application)
        val qobuz = catalogued("com.renmeren.roseqobuz", 0)
        val tidal = catalogued("com.renmeren.rosetidal", 0).apply { getAsJsonArray("artists")[0].asJsonObject.addProperty("picture", "ab-cd") }
        rx.requestCreatePlaylist(header, RoseMemberListItemResponseData().apply {
            playlist = RoseMemberPlayListItem().apply {
                title = "Evening mix"; type = "UNITED"; share = "ALL"
                tracks = arrayListOf(track("QOBUZ", qobuz, "5001", "Moonlight Sonata: I. Adagio sostenuto"),
                    track("TIDAL", tidal, "1001", "Clair de Lune"), track("YOUTUBE", null, "tube0000001", "Clair de Lune - piano"))
            }
        }).blockingFirst()
        val mix = rx.requestGetMYPlaylist(header).blockingFirst().body()!!.playlists!!.first()

        // The member plays the playlist; each music app plays its track, which is reported 4 s after it starts.
        val screen = host.launch(TotalPlaylistInfoActivity::class.java, Intent().putExtra("playlist", Util.setDataFile(mix)))
        host.await { screen.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 3 }
        screen.findViewById<View>(R.id.iv_play).performClick()
        fun recent(kind: String) = rx.requestGetRecent(header, kind).blockingFirst().body()!!
        for ((played, mode) in listOf("QOBUZ", "TIDAL", "YOUTUBE").withIndex()) {
            val app = host.apps.apps.first { it.mode == mode }
            host.await { app.played.isNotEmpty() }
            // The app's start report reaches the queue on its own thread: the track ends once it is reported.
            runCatching { host.await { recent("track").tracks!!.size == played + 2 } }
            app.finishTrack()
        }

        assertEquals(listOf("Clair de Lune - piano", "Clair de Lune", "Moonlight Sonata: I. Adagio sostenuto", "Second Wind"),
            recent("track").tracks!!.map { it.title })
        assertEquals(listOf("Suite bergamasque", "Piano Sonatas", "Pace"), recent("album").recentList!!.map { it.album!!.title })
        val artist = host.await { recent("artist").artistDtos!!.find { it.name == "Claude Debussy" } }
        assertEquals(listOf("https://resources.tidal.com/images/ab/cd/750x750.jpg"), artist.thumbnail)
        assertEquals(listOf("tube0000001"), host.await { host.server.store.tubeHistory("1").takeIf { it.isNotEmpty() } })
    }
}
