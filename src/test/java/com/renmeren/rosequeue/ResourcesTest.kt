package com.renmeren.rosequeue

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.ui.adapter.TotalHomePlaylistTagAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val parent = FrameLayout(context)

    /** QueueTrackAdapter's rows: ui.holder.ViewHolder casts five views of each. */
    private val queueRows = listOf("row_music_track_item", "row_bugs_track_item", "row_tidal_track_item",
        "row_qobuz_track_item", "row_tube_track_item", "row_apple_music_track_item", "row_amazon_music_track_item",
        "row_concert_hall_track_item", "row_kugou_track_item")

    /** The layouts whose view classes are all on the class path now. */
    private val layouts = ("activity_playlist_edit activity_recent_delete activity_sub_detail activity_total_player " +
        "cus_favorite_view cus_mode_list_item cus_multi_filter_view cus_top_menu cus_total_filter_view custom_play_view " +
        "dialog_base_custom dialog_count_check dialog_create_new_playlist dialog_custom_check dialog_loding " +
        "dialog_sync_check dialog_sync_to_check fragment_multi_filter row_album_group_item row_artist_group_item " +
        "row_bugs_video_item row_cus_total_playlist_item row_filter_item row_filter_multiple_item row_mode_menu_item " +
        "row_playlist_tag_item row_qobuz_album_group_item row_radio_item row_recommand_item row_select_listview_item " +
        "row_sort_item row_tidal_video_item row_total_playlist_add_item row_tube_video_item row_user_friend_tab_item " +
        "row_user_search_item").split(" ") + queueRows

    @Test
    fun layoutsInflateWithTheirResources() {
        for (name in layouts) {
            val id = context.resources.getIdentifier(name, "layout", context.packageName)
            assertNotEquals(name, 0, id)
            val view = LayoutInflater.from(context).inflate(id, parent, false)
            if (name in queueRows) {
                for (image in listOf(R.id.iv_thumbnail, R.id.iv_move, R.id.iv_check)) {
                    assertTrue(name, view.findViewById<View>(image) is ImageView)
                }
                assertTrue(name, view.findViewById<View>(R.id.tv_title) is TextView)
                assertTrue(name, view.findViewById<View>(R.id.tv_artist) is TextView)
            }
        }
    }

    @Test
    fun tagAdapterShowsAndHandsOnTheTagsOfItsArray() {
        var picked: String? = null
        val adapter = TotalHomePlaylistTagAdapter(context, object : TotalHomePlaylistTagAdapter.OnItemClickListener {
            override fun onItemClick(tag: String) { picked = tag }
        })
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val tags = context.resources.getStringArray(R.array.playlist_tag_list)
        val row = list.getChildAt(1)
        assertEquals(tags[1], row.findViewById<TextView>(R.id.tv_tag).text.toString())
        row.performClick()
        assertEquals(tags[1], picked)
    }
}
