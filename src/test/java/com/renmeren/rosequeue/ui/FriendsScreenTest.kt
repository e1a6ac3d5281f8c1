package com.renmeren.rosequeue.ui

import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.ui.activity.HomeActivity
import com.renmeren.rosequeue.ui.activity.TotalHomeTypeActivity
import com.renmeren.standin.RoseHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** HomeActivity's Friend and User pick tabs, on the member-server stand-in with the seed's members. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class FriendsScreenTest {
    private val host = RoseHost()
    private val home by lazy { host.launch(HomeActivity::class.java) }

    @After
    fun stop() = host.stop()

    /** The tab's own view, once HomeActivity has put [tab]'s fragment on screen. */
    private fun tab(tab: Int): View {
        host.await { home.findViewById<View>(R.id.ll_home).isSelected }
        home.findViewById<View>(tab).performClick()
        return host.await { home.supportFragmentManager.findFragmentById(R.id.fragment_container)?.view?.takeIf { home.findViewById<View>(tab).isSelected } }
    }

    private fun mode(position: Int) = tap(home.findViewById(R.id.rv_menu_list), position)

    private fun tap(list: RecyclerView, position: Int, id: Int? = null) {
        val row = host.await { list.findViewHolderForAdapterPosition(position)?.itemView }
        (if (id == null) row else row.findViewById(id)).performClick()
        host.pump()
    }

    /** The name and button of each row: a member's, a user pick's or a playlist's. */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map { row ->
        listOf(R.id.tv_nick_nm, R.id.tv_order, R.id.tv_title, R.id.tv_playlist_title)
            .mapNotNull { list.getChildAt(row).findViewById<TextView>(it)?.text }.joinToString(" ")
    }

    /** Waits until [list] shows [expected], then checks it. */
    private fun shows(list: RecyclerView, vararg expected: String) {
        runCatching { host.await { texts(list) == expected.toList() } }
        assertEquals(expected.toList(), texts(list))
    }

    private fun confirm() {
        host.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.findViewById<View>(R.id.tv_confirm).performClick()
        host.pump()
    }

    @Test
    fun acceptedRequestBecomesAFriendAndADeletedFriendLeavesTheList() {
        val list = tab(R.id.ll_freind).findViewById<RecyclerView>(R.id.rv_list)
        shows(list, "mina Delete friend")
        mode(1)
        shows(list, "sora Reject")
        tap(list, 0, R.id.rl_user_friend_accpet)
        shows(list)
        mode(0)
        shows(list, "mina Delete friend", "sora Delete friend")
        tap(list, 0, R.id.rl_user_friend_order)
        confirm()
        shows(list, "sora Delete friend")
    }

    @Test
    fun searchedMembersAreAskedAndACancelledRequestLeavesTheSentList() {
        host.signIn(3) // sora, who has asked rose
        val screen = tab(R.id.ll_freind)
        val list = screen.findViewById<RecyclerView>(R.id.rv_list)
        mode(3)
        screen.findViewById<View>(R.id.iv_friend_search).performClick()
        screen.findViewById<SearchView>(R.id.sv_search).setQuery("n", true)
        shows(list, "mina Add friend", "junho Add friend")
        // Each request's answer (its toast) before the next tap: a new tap cancels a call still in flight.
        for (row in 0..1) {
            tap(list, row, R.id.rl_user_friend_order)
            host.await { ShadowToast.shownToastCount() == row + 1 }
        }
        mode(2)
        shows(list, "rose Cancel", "mina Cancel", "junho Cancel")
        tap(list, 0, R.id.rl_user_friend_order)
        confirm()
        shows(list, "mina Cancel", "junho Cancel")
    }

    @Test
    fun userPicksShowFriendsAndPublicSharersAndATappedUserOpensTheirPlaylists() {
        val list = tab(R.id.ll_user_pick).findViewById<RecyclerView>(R.id.rv_list)
        shows(list, "mina")
        mode(1)
        shows(list, "junho", "sora", "mina")
        tap(list, 2)
        val user = host.launchStarted() as TotalHomeTypeActivity
        assertEquals("mina", user.findViewById<TextView>(R.id.tv_sub_header).text.toString())
        shows(user.findViewById(R.id.rv_list), "For friends", "Evening jazz")
    }
}
