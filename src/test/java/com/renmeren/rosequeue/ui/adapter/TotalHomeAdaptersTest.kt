package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.network.rosemember.RoseMemberAlbumItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TotalHomeAdaptersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun thumbnailsCountTheListThatTheSectionTypeFills() {
        val adapter = TotalHomeThumbnailAdapter(context, null, null)
        assertEquals(0, adapter.itemCount)
        // Track sections keep their tracks in the first playlist of _URLS.
        adapter.setData(TotalHomeSubMenu("Rose Dynamic Track").apply {
            set_URLS(arrayListOf(RoseMemberPlayListItem().apply { tracks = ArrayList(List(3) { RoseMemberTrackItem() }) }))
        })
        assertEquals(3, adapter.itemCount)
        // Recent albums come inside recent items; the playlist list beside them is not counted.
        adapter.setData(TotalHomeSubMenu("Recent Album").apply {
            recentAlbum = arrayListOf(RoseMemberRecentItem())
            set_URLS(arrayListOf(RoseMemberPlayListItem(), RoseMemberPlayListItem()))
        })
        assertEquals(1, adapter.itemCount)
        // User picks list one row per member.
        adapter.setData(TotalHomeSubMenu("Friend Pick").apply { submenu = arrayListOf(TotalHomeSubMenu(), TotalHomeSubMenu()) })
        assertEquals(2, adapter.itemCount)
        adapter.setData(TotalHomeSubMenu("keyword"))
        assertEquals(0, adapter.itemCount)
    }

    @Test
    fun recentDeleteSelectionFollowsPagesAndSelectAll() {
        val adapter = TotalHomeRecentDeleteAdapter(context)
        adapter.data = TotalHomeSubMenu("Recent Album").apply {
            recentAlbum = ArrayList((1..3).map { n -> RoseMemberRecentItem().apply { album = RoseMemberAlbumItem().apply { id = n } } })
        }
        assertEquals(3, adapter.itemCount)
        adapter.selectCheck(true, 3, false)
        assertFalse(adapter.isItemSelected)

        // Select-all checks every row, and a page loaded while it is on comes in checked.
        adapter.setAllSelect(true)
        adapter.data!!.recentAlbum!!.add(RoseMemberRecentItem())
        adapter.selectCheck(false, 1, true)
        assertEquals(arrayListOf(0, 1, 2, 3), adapter.selectIndexArr)

        // A refresh starts the marks anew for the first page.
        adapter.selectCheck(true, 2, false)
        assertEquals(arrayListOf<Int>(), adapter.selectIndexArr)
    }
}
