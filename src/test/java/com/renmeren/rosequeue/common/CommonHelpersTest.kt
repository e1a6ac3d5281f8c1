package com.renmeren.rosequeue.common

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.eventbus.BusProvider
import com.renmeren.rosequeue.eventbus.RoseUserUpdateEvent
import com.squareup.otto.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonHelpersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Rows that reorder themselves the way QueueTrackAdapter does, and record the callbacks. */
    private class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveCallback.ItemTouchHelperAdapter {
        val rows = MutableList(100) { "row $it" }
        val calls = ArrayList<String>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = rows[position]
        }

        override fun getItemCount() = rows.size

        override fun onItemMove(fromPos: Int, targetPos: Int) {
            calls.add("move $fromPos $targetPos")
            rows.add(targetPos, rows.removeAt(fromPos))
            notifyItemMoved(fromPos, targetPos)
        }

        override fun onItemDismiss(pos: Int) { calls.add("dismiss $pos") }
        override fun onItemSelected(pos: Int) { calls.add("selected $pos") }
        override fun onItemCancel(pos: Int) { calls.add("cancel $pos") }
    }

    private fun laidOut(rv: RecyclerView, adapter: RowAdapter): RecyclerView {
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        FrameLayout(context).addView(rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 400, 1000)
        return rv
    }

    @Test
    fun dragToReorderReachesTheAdapter() {
        val adapter = RowAdapter()
        val rv = laidOut(RecyclerView(context), adapter)
        val callback = ItemMoveCallback(adapter)
        val first = rv.findViewHolderForAdapterPosition(0)!!
        val third = rv.findViewHolderForAdapterPosition(2)!!

        // Rows are dragged up and down only, never swiped away.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0), callback.getMovementFlags(rv, first))

        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        assertTrue(callback.onMove(rv, first, third))
        // Let go, the row reports where it was dropped.
        callback.clearView(rv, first)

        assertEquals(listOf("selected 0", "move 0 2", "cancel 2"), adapter.calls)
        assertEquals(listOf("row 1", "row 2", "row 0"), adapter.rows.take(3))
    }

    @Test
    fun fastScrollerThumbDragScrollsAndFlingCanBeTurnedOff() {
        val rv = laidOut(FastScrollRecyclerView(context), RowAdapter()) as FastScrollRecyclerView
        val lm = rv.layoutManager as LinearLayoutManager

        rv.setFlingScrollMove(false)
        assertFalse(rv.fling(0, 20000))

        // Pressing the bottom of the track at the right edge takes the list to its end.
        val now = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 398f, 999f, 0))
        assertEquals(99, lm.findLastCompletelyVisibleItemPosition())

        // Dragging the thumb back to the top brings the first row back.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 398f, 0f, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 398f, 0f, 0))
        assertEquals(0, lm.findFirstCompletelyVisibleItemPosition())
    }

    @Test
    fun clickGuardDropsTapsWithinTheIntervalOfTheLastAcceptedOne() {
        val guard = ClickTimeCheckManager(1000)
        assertFalse(guard.checkTime())
        SystemClock.sleep(600)
        assertTrue(guard.checkTime())
        // The dropped tap does not move the window: 1000 ms after the first tap a tap is taken.
        SystemClock.sleep(400)
        assertFalse(guard.checkTime())
        SystemClock.sleep(999)
        assertTrue(guard.checkTime())
    }

    class Subscriber {
        var received: RoseUserUpdateEvent? = null

        @Subscribe
        fun onReceiverEvent(event: RoseUserUpdateEvent) {
            received = event
        }
    }

    @Test
    fun busDeliversPostedEventsToRegisteredSubscribersOnly() {
        val subscriber = Subscriber()
        val event = RoseUserUpdateEvent(RoseUserUpdateEvent.TYPE.USER, RoseUserUpdateEvent.STATE.PLAYLIST_LIST_REFRESH)
        BusProvider.getInstance().register(subscriber)
        BusProvider.getInstance().post(event)
        assertSame(event, subscriber.received)

        BusProvider.getInstance().unregister(subscriber)
        subscriber.received = null
        BusProvider.getInstance().post(event)
        assertNull(subscriber.received)
    }

    class Screen : BaseActivity() {
        var initCount = 0
        var backFoundInInit = false
        var homeDestroyed = false

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(LinearLayout(this).apply {
                addView(View(context).apply { id = R.id.ll_back })
                addView(View(context).apply { id = R.id.iv_home })
            })
        }

        override fun init() {
            initCount++
            backFoundInInit = findViewById<View>(R.id.ll_back) != null
            findViewById<View>(R.id.ll_back).setOnClickListener(this)
            findViewById<View>(R.id.iv_home).setOnClickListener(this)
        }

        override fun goHomeDestory() {
            homeDestroyed = true
        }
    }

    @Test
    fun baseActivityRunsInitAfterOnCreateAndHandlesHomeAndBack() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        assertEquals(1, screen.initCount)
        assertTrue(screen.backFoundInInit)
        assertSame(screen, screen.mContext)

        screen.findViewById<View>(R.id.iv_home).performClick()
        assertTrue(screen.homeDestroyed)
        val home = shadowOf(screen.application).broadcastIntents.last()
        assertEquals("com.renmeren.common.ACTION_ROSE_SERVICE", home.action)
        assertEquals("com.renmeren.common.ACTION_HOME_COMMAND_EVENT", home.getStringExtra("BR_KEY"))
        assertFalse(screen.isFinishing)

        screen.findViewById<View>(R.id.ll_back).performClick()
        assertTrue(screen.isFinishing)
    }

    class Tab : BaseFragment() {
        var hostSeenInInit: Context? = null
        var viewSeenInInit: View? = null

        override fun getInflateResourceId() = android.R.layout.simple_list_item_1

        override fun init() {
            hostSeenInInit = mContext
            viewSeenInInit = mView
        }

        override fun onChangeFragment() {}
    }

    @Test
    fun baseFragmentInflatesItsLayoutAndRunsInitWithTheHostAsContext() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = Tab()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        // The host is the context, so a host that implements OnChangeListener hears mode changes.
        assertSame(host, tab.hostSeenInInit)
        assertTrue(tab.viewSeenInInit is TextView)
        assertSame(tab.view, tab.viewSeenInInit)
    }
}
