/*
 * Main screen with four bottom tabs (home, user pick, favorite, friend) and a mode menu beside the
 * fragment area. init starts QueueService if needed, binds the queue and scenario services and
 * wires the tab clicks, then a delayed synthetic click on the home tab runs the normal selection
 * path. Selecting a tab fills the mode menu with that fragment's modes and animates the menu width
 * with a constraint transition; the fragment is swapped in only when the transition ends.
 * isFragmentChange stays true during that animation and makes onClick ignore taps.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.BaseFragment
import com.renmeren.rosequeue.service.QueueService
import com.renmeren.rosequeue.ui.fragment.FavoriteFragment
import com.renmeren.rosequeue.ui.fragment.FriendFragment
import com.renmeren.rosequeue.ui.fragment.HomeFragment
import com.renmeren.rosequeue.ui.fragment.TabBaseFragment
import com.renmeren.rosequeue.ui.fragment.TabMainBaseFragment
import com.renmeren.rosequeue.ui.fragment.UserPickFragment
import com.renmeren.rosequeue.ui.listener.OnChangeListener
import com.renmeren.rosequeue.ui.view.ModeMenuView
import com.renmeren.rosequeue.utils.Util

class HomeActivity : BaseListActivity(), View.OnClickListener, OnChangeListener {
    private var mHomeTab: HomeFragment? = null
    /**
     * The tabs other than home are created on first tap and then reused, so each tab keeps a
     * single instance.
     */
    private lateinit var mFavoriteTab: FavoriteFragment
    private lateinit var mUserPickTab: UserPickFragment
    private lateinit var mFriendTab: FriendFragment
    private var mClMain: ConstraintLayout? = null
    /**
     * The fragment now shown in fragment_container; it is compared with the tapped tab to tell a
     * repeat tap from a switch.
     */
    internal var mSelectFg: BaseFragment? = null
    internal var isFragmentChange = false
    internal var mCusAdviceMenuView: ModeMenuView? = null

    /**
     * The tab view highlighted last; it is deselected before the next tap's selection is applied.
     */
    private var mllCurrentMenu: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    /**
     * Starting QueueService before binding keeps it running after onDestroy unbinds, since a
     * started service does not stop on the last unbind.
     */
    override fun init() {
        val service = QueueService::class.java.name
        if (!Util.isServiceRunningCheck(this, service)) {

            val intent = Intent(this, QueueService::class.java)
            startService(intent)
        }

        mClMain = findViewById(R.id.cl_main)
        mCusAdviceMenuView = findViewById(R.id.cus_sub_menu)
        mCusAdviceMenuView!!.listener = menuListener
        initTab()

        initQueueBinder()
        initScenrioBinder()

        findViewById<LinearLayout>(R.id.ll_home).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_user_pick).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_favorite).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_freind).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_home).setOnClickListener(onClickListener)
    }

    private fun initTab() {
        // The set is cloned from the layout XML, so it restores the XML constraints and overrides
        // only the menu width to 0, the value the rest of the code reads as closed.
        val set = ConstraintSet().also { it.clone(mContext, R.layout.activity_main) }
        mCusAdviceMenuView!!.apply {
            set.constrainWidth(id, 0)
        }
        set.applyTo(mClMain)

        mHomeTab = HomeFragment()

        mllCurrentMenu = findViewById(R.id.ll_home)

        // After 200 ms, simulates a tap on the home tab so the home fragment loads through onClick
        // with the same menu setup as a real tap.
        Handler().postDelayed({
            findViewById<LinearLayout>(R.id.ll_home).performClick()
        }, 200)
    }

    /**
     * isReset is true when nextFg is already shown; the menu then toggles, otherwise it opens for
     * the new tab.
     */
    private fun movingMenu(nextFg: BaseFragment, isReset: Boolean) {
        isFragmentChange = true
        val trans = AutoTransition().apply {
            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                }

                override fun onTransitionEnd(transition: Transition) {
                    // This runs before the isDestroyed check, so the fragment is notified even
                    // when the activity is gone.
                    nextFg.onChangeFragment()
                    if (isDestroyed) {
                        return
                    }
                    // A repeat tap only toggles the menu, and the fragment transaction runs only
                    // on a real switch; commitAllowingStateLoss avoids the exception a plain
                    // commit throws after state is saved.
                    if (mSelectFg != nextFg) {
                        mSelectFg = nextFg
                        supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.fragment_container, nextFg)
                            .commitAllowingStateLoss()
                    }
                    endFragmentChange()
                    // The menu takes focus only while it is open, meaning its width is not zero.
                    mCusAdviceMenuView?.apply {
                        isFocusable = this.width != 0
                    }
                }
                // Cancel and pause also clear the flag, so taps are not blocked for good.
                override fun onTransitionCancel(transition: Transition) {
                    endFragmentChange()
                }

                override fun onTransitionPause(transition: Transition) {
                    endFragmentChange()
                }

                override fun onTransitionResume(transition: Transition) {
                }

                private fun endFragmentChange() {
                    isFragmentChange = false
                }
            })
        }

        mCusAdviceMenuView?.let { aniView ->
            val viewId = aniView.id
            // Read before the new constraints apply, so it shows whether the menu is open right
            // now.
            var width = aniView.width
            var menuWidth = 0
            // 0 is View.VISIBLE; every branch keeps the menu visible and changes only its width.
            var visibility = 0
            // This must come before applyTo so that the constraint change is animated and the
            // listener's end callback fires.
            TransitionManager.beginDelayedTransition(mClMain, trans)
            val set = ConstraintSet().also { it.clone(mContext, R.layout.activity_main) }
            aniView.setVisible(visibility)
            // Same tab again: open the menu if it is closed, otherwise collapse it
            if (isReset) {
                // Example: tapping the shown tab while the menu is open leaves menuWidth at 0 and
                // closes it; tapping again finds width 0 and sets featured_menu_width.
                if (width == 0) {
                    visibility = 0
                    set.setVisibility(viewId, visibility)
                    if (width == 0) {
                        menuWidth = Util.getDimension(mContext!!, R.dimen.featured_menu_width)
                    }
                }
            } else {
                visibility = 0
                set.setVisibility(viewId, visibility)
                menuWidth = Util.getDimension(mContext!!, R.dimen.featured_menu_width)
            }
            // A menuWidth still at 0 closes the menu.
            set.constrainWidth(viewId, menuWidth)
            set.applyTo(mClMain)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(v: View?) {

        // Taps made while the menu animates are dropped, so mSelectFg and the menu stay in step.
        if (isFragmentChange) {
            return
        }
            v?.let {view ->
                mllCurrentMenu?.isSelected = false

                // Unknown ids fall back to the home tab; the result is cast to TabMainBaseFragment
                // for its mode list and current position.
                val selectFg = when(view.id) {
                    R.id.ll_favorite -> {
                        if(!::mFavoriteTab.isInitialized) {
                            mFavoriteTab = FavoriteFragment()
                        }
                        mFavoriteTab
                    }
                    R.id.ll_user_pick -> {
                        if(!::mUserPickTab.isInitialized) {
                            mUserPickTab = UserPickFragment()
                        }
                        mUserPickTab
                    }
                    R.id.ll_freind -> {
                        if(!::mFriendTab.isInitialized) {
                            mFriendTab = FriendFragment()
                        }
                        mFriendTab
                    }
                    else -> {
                        mHomeTab
                    }
                } as TabMainBaseFragment?

                selectFg?.also {
                    mCusAdviceMenuView?.setData(it.getModeArr(), it.mCurrentPosition, selectFg)
                    // Passing mSelectFg == selectFg turns a tap on the shown tab into a menu
                    // toggle.
                    movingMenu(selectFg as BaseFragment, mSelectFg == selectFg)
                }

                // The old tab was just deselected, so a new tab flips from false to true; a repeat
                // tap on the same tab also ends selected because it was cleared first.
                view.isSelected = !view.isSelected

                mllCurrentMenu = view as LinearLayout?
            }
        }

    override fun bindingStart() {

    }

    /**
     * Forwards a menu item click to the shown fragment when it is a TabBaseFragment, ignoring
     * positions beyond its mode list.
     */
    private var menuListener = ModeMenuView.ModeMenuListener { position ->
        if (mSelectFg is TabBaseFragment) {
            (mSelectFg as TabBaseFragment).apply {
                getModeArr().let {
                    if (it.size > position) {
                        onModeClickResponse(it[position], position)
                    }
                }
            }
        }
    }

    /**
     * Called when a fragment changes mode, and fg must be non-null. An empty menu adapter gets the
     * full mode list; otherwise only the focus moves to the new position.
     */
    override fun onModeChangeFg(fg: TabMainBaseFragment?) {
        val position = fg!!.mCurrentPosition
        if (fg.getModeArr().size > position) {

            mCusAdviceMenuView?.apply {
                if (adapter.arr.size == 0) {
                    setData(fg.getModeArr(), position)
                } else {
                    setFocusPosition(position)
                }
            }
        }
    }

    /**
     * The home icon does not switch tabs; it sends a broadcast that carries a command string in
     * the BR_KEY extra.
     */
    private val onClickListener = View.OnClickListener { v ->
        if (v != null) {
            if (v.id == R.id.iv_home) {
                val intent = Intent("com.renmeren.common.ACTION_ROSE_SERVICE")
                intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT")
                sendBroadcast(intent)
            }
        }
    }
}
