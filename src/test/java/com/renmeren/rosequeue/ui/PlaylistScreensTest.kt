package com.renmeren.rosequeue.ui

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberCall
import com.renmeren.rosequeue.network.rosemember.RoseMemberListItemResponseData
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.ui.activity.TotalPlaylistInfoActivity
import com.renmeren.rosequeue.ui.dialog.SyncCheckDialog
import com.renmeren.rosequeue.ui.dialog.SyncToAppCheckDialog
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.RoseHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The playlist jobs through their screens, as a member does them, on the host's queue and member server (RoseHost). */
@RunWith(RobolectricTestRunner::class)
// A player's landscape screen, on which a playlist's rows are all laid out.
@Config(qualifiers = "w1280dp-h720dp-land")
class PlaylistScreensTest {
    private val host = RoseHost()
    private val app = host.application
    private val tidal = host.apps.apps.first { it.mode == "TIDAL" }

    @After
    fun stop() = host.stop()

    private val rx get() = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
    private val header get() = Util.getRoseMemberHeaderMap(app)

    /** Member [owner]'s playlists, as the app reads them. */
    private fun playlists(owner: Int) = rx.requestGetMemberPlaylist(header, "$owner").blockingFirst().body()!!.playlists!!
    private fun playlist(owner: Int, title: String) = playlists(owner).single { it.title == title }
    private fun titles(playlist: RoseMemberPlayListItem) = RoseMemberCall.getPlaylistInfo(app, "${playlist.id}", 0, 50)!!.playlist!!.tracks!!.map { it.title }

    private fun track(type: String, title: String, data: Any = JsonObject()) = RoseMemberTrackItem().also { it.type = type; it.title = title; it.data = data }
    private fun tidalTrack(index: Int): RoseMemberTrackItem {
        val item = JsonParser.parseString(File("stubs/catalogue/com.renmeren.rosetidal.json").readText()).asJsonObject
            .getAsJsonObject("TRACKS").getAsJsonObject("tracks").getAsJsonArray("items")[index].asJsonObject
        return track("TIDAL", item["title"].asString, item).also { it.clientKey = item["id"].asString }
    }

    private val Activity.list: RecyclerView get() = findViewById(R.id.rv_list)
    private fun rows(list: RecyclerView, title: Int = R.id.tv_title) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(title)?.text?.toString() }
    private fun tap(view: View) { view.performClick(); host.pump() }
    private fun Activity.tap(id: Int) = tap(findViewById(id))
    private fun tapRow(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        host.pump()
        tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }
    private fun dialogTap(id: Int) = tap(ShadowDialog.getLatestDialog().findViewById(id))
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Opens a playlist as a tap on its row does, once its tracks are listed. */
    private fun open(playlist: RoseMemberPlayListItem): TotalPlaylistInfoActivity {
        val screen = host.launch(TotalPlaylistInfoActivity::class.java, Intent().putExtra("playlist", Util.setDataFile(playlist)))
        host.await { rows(screen.list).size == playlist.trackCount }
        return screen
    }

    /** The option screen that [more] opens, with its row [row] picked and confirmed. */
    private fun option(more: View, row: Int): Activity {
        tap(more)
        val options = host.launchStarted()
        tapRow(options.findViewById(R.id.rv_select_content_list), row)
        options.tap(R.id.tv_apply_btn)
        return options
    }

    @Test
    fun detailThumbsUpForOthersAndStarsForTheOwner() {
        // mina's playlist, which this member has thumbed up: the thumb shows it, a tap takes it back.
        val jazz = open(playlist(2, "Evening jazz"))
        assertEquals(View.GONE, jazz.findViewById<View>(R.id.cus_favorite_view).visibility)
        host.await { jazz.findViewById<View>(R.id.ll_thumbup).isSelected }
        jazz.tap(R.id.iv_thumbup)
        host.await { jazz.findViewById<TextView>(R.id.tv_thumbup_cnt).text == "1" }
        assertEquals(false to 1, playlist(2, "Evening jazz").let { it.thumbup to it.thumbupCount })

        // The owner's own playlist: stars instead of the thumb, two taps (a second apart) give two.
        val keepers = open(playlist(1, "My keepers"))
        assertEquals(View.GONE, keepers.findViewById<View>(R.id.ll_thumbup).visibility)
        repeat(2) { keepers.tap(R.id.iv_fav); host.pump(1000) }
        host.await { rx.requestGetMYPlaylist(header, isFavorite = true).blockingFirst().body()!!.playlists!!.find { it.title == "My keepers" }?.star == 2 }
    }

    @Test
    fun syncAsksTheMusicAppAndFollowsItsAnswer() {
        host.setting("app_sync_mode", "true")
        // mina's TIDAL playlist, which her Tidal app keeps with two of its three tracks and another update time.
        host.signIn(1)
        open(playlist(2, "Evening jazz"))
        host.await { ShadowDialog.getLatestDialog() is SyncToAppCheckDialog }
        val toApp = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_rose_to_app).text.toString()
        assertEquals("${app.getString(R.string.rose)}(3) -> ${app.getString(R.string.app_tidal)}(2)", toApp)
        // The member taps the row again to make sure of it: the direction stays.
        repeat(2) { dialogTap(R.id.rl_rose_to_app) }
        dialogTap(R.id.tv_apply_btn)
        dialogTap(R.id.tv_confirm)
        assertEquals(listOf("9001", "9002", "9003"), host.await { tidal.library["seed-tidal-1"]?.second?.takeIf { it.size == 3 } })

        // junho's QOBUZ playlist is not in his Qobuz app: he deletes it from Rose too.
        host.signIn(2)
        val run = open(playlist(3, "Morning run"))
        host.await { ShadowDialog.getLatestDialog() is SyncCheckDialog }
        dialogTap(R.id.ll_playlist_delete)
        dialogTap(R.id.tv_apply_btn)
        host.await { run.isFinishing }
        assertFalse(playlists(3).any { it.title == "Morning run" })
    }

    @Test
    fun queueIsSavedToANewPlaylistThenAddedToAnother() {
        val queue = host.launch(QueueActivity::class.java)
        queue.playControl!!.setQueue(arrayListOf(track("MUSIC", "Home tape").also { it.id = 7 }, tidalTrack(0), tidalTrack(1)), -1, 12, 0)
        host.await { rows(queue.list).take(3) == listOf("Home tape", "Clair de Lune", "Reverie") }
        fun saveQueue(): Activity {
            queue.tap(R.id.iv_playlist_add)
            queue.tap(R.id.rl_all_select)
            queue.tap(R.id.iv_queue_confirm)
            val picker = host.launchStarted()
            host.await { picker.list.childCount > 0 }
            return picker
        }

        val picker = saveQueue()
        picker.tap(R.id.iv_add)
        val name = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_name)
        name.setText("Road/trip")
        dialogTap(R.id.tv_confirm)
        assertEquals(app.getString(R.string.escape_characters_toast), toast())
        name.setText("Road trip")
        dialogTap(R.id.tv_confirm)
        host.await { picker.isFinishing }
        val road = playlist(1, "Road trip")
        // Local music is shared with friends only.
        assertEquals("UNITED" to "FRIEND", road.type to road.share)
        assertEquals(listOf("Home tape", "Clair de Lune", "Reverie"), titles(road))

        val again = saveQueue()
        assertEquals(listOf("Road trip", "My keepers"), rows(again.list, R.id.tv_title_nm))
        tap(again.list.getChildAt(1).findViewById(R.id.ll_body))
        host.await { again.isFinishing }
        assertEquals(listOf("Fast Lane", "Home tape", "Clair de Lune", "Reverie"), titles(playlist(1, "My keepers")))
    }

    @Test
    fun editRefusesAnEmptyTitleAndSavesOrderDeletionTagsAndSharing() {
        rx.requestCreatePlaylist(header, RoseMemberListItemResponseData().apply {
            playlist = RoseMemberPlayListItem().apply {
                title = "Tapes"; type = "UNITED"; share = "ALL"; tags = listOf("evening")
                tracks = arrayListOf(track("MUSIC", "Home tape"), tidalTrack(0), tidalTrack(1))
            }
        }).blockingFirst()
        val info = open(playlist(1, "Tapes"))
        option(info.findViewById(R.id.iv_more), 4)
        // Save tapped while the server has not yet sent the tracks (it is held) is not taken.
        val edit = synchronized(host.server.store) { host.launchStarted().also { it.tap(R.id.rl_complete) } }
        host.await { rows(edit.list).size == 3 }
        assertFalse(edit.isFinishing)

        // A playlist with local music is not shared with everyone.
        edit.tap(R.id.ll_all_open)
        assertEquals(app.getString(R.string.all_share_music_not_supported), toast())
        val title = edit.findViewById<EditText>(R.id.et_title)
        title.setText(" ")
        edit.tap(R.id.rl_complete)
        assertEquals(app.getString(R.string.playlist_name_hint), toast())
        assertFalse(edit.isFinishing)

        title.setText("Tapes and tides")
        drag(edit.list, 0, 2)
        assertEquals(listOf("Clair de Lune", "Reverie", "Home tape"), rows(edit.list))
        tap(edit.list.getChildAt(1))
        edit.tap(R.id.iv_delete)
        dialogTap(R.id.tv_confirm)
        val chips = edit.findViewById<RecyclerView>(R.id.rv_tag_list)
        repeat(2) { tap(chips.getChildAt(1)) }
        assertEquals(app.getString(R.string.playlist_tag_already_added), toast())
        edit.tap(R.id.rl_complete)
        host.await { edit.isFinishing }

        val saved = playlist(1, "Tapes and tides")
        assertEquals(listOf("FRIEND", "evening", "Rock"), listOf(saved.share) + saved.tags!!)
        assertEquals(listOf("Clair de Lune", "Home tape"), titles(saved))
        // The playlist's screen shows the saved playlist.
        host.await { rows(info.list) == listOf("Clair de Lune", "Home tape") }
    }

    /** Drags row [from] by its handle onto row [to], as a finger does. */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        val handle = list.getChildAt(from).findViewById<View>(R.id.iv_move)
        val at = android.graphics.Rect().also { handle.getDrawingRect(it); list.offsetDescendantRectToMyCoords(handle, it) }
        val x = at.exactCenterX()
        val y = at.exactCenterY()
        // Past the target's middle, as the row's bottom has to pass the target's.
        val end = y + (to - from + 0.3f) * list.getChildAt(0).height
        fun touch(action: Int, toY: Float) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, toY, 0))
            host.pump(20)
        }
        touch(MotionEvent.ACTION_DOWN, y)
        for (step in 1..20) touch(MotionEvent.ACTION_MOVE, y + (end - y) * step / 20)
        touch(MotionEvent.ACTION_UP, end)
        host.pump(500)
    }

    @Test
    fun ownerDeletesATrackThenThePlaylistAndItsScreensClose() {
        host.signIn(1)
        val jazz = open(playlist(2, "Evening jazz"))
        // A track's options: "delete from playlist", the last row.
        val trackOptions = option(jazz.list.getChildAt(1).findViewById(R.id.iv_more), 7)
        dialogTap(R.id.tv_confirm)
        host.await { trackOptions.isFinishing }
        assertEquals(listOf("Blue Room", "Quiet Harbour"), titles(playlist(2, "Evening jazz")))
        host.await { rows(jazz.list) == listOf("Blue Room", "Quiet Harbour") }
        // The Tidal app was told the track's place in its own copy.
        assertEquals(listOf("9001"), tidal.library["seed-tidal-1"]!!.second)

        // The playlist's options: delete, also from the Tidal app (the dialog's ticked check).
        host.setting("app_sync_mode", "true")
        val options = option(jazz.findViewById(R.id.iv_more), 5)
        // A key the server no longer knows: the app signs out, the options stay open.
        host.setting("rose_access_key", "expired")
        dialogTap(R.id.tv_apply_btn)
        host.await { shadowOf(app).broadcastIntents.any { it.action == "com.renmeren.common.ACTION_ROSE_LOGOUT" } }
        assertFalse(options.isFinishing)
        host.signIn(1)
        options.tap(R.id.tv_apply_btn)
        dialogTap(R.id.tv_apply_btn)
        host.await { options.isFinishing && jazz.isFinishing }
        assertEquals(listOf("For friends"), playlists(2).map { it.title })
        assertNull(tidal.library["seed-tidal-1"])
    }
}
