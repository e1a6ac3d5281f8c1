/*
 * Shows the full-screen player by placing a CurrentPlayFragment in the fragment container, and
 * wires the equalizer, VU meter and back icons to one click handler. The back icon hides itself
 * after 3 seconds through a Handler-posted runnable. Tapping the panel shows it again and restarts
 * that timer, or hides it if it is already visible. On start and on each new intent, the activity
 * reads the VU meter setting and opens the VU meter when the stored value is positive.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.BaseActivity
import com.renmeren.rosequeue.provider.VuMeterProvider
import com.renmeren.rosequeue.ui.fragment.CurrentPlayFragment
import com.renmeren.rosequeue.utils.Util

class TotalPlayActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created once and reused, so each call to setCurrentPlayFragment re-installs the same
     * instance; cleared in onDestroy.
     */
    private var mFg: CurrentPlayFragment? = null
    private var mIvEqualizer: ImageView? = null
    private var mIvVuMeter: ImageView? = null
    private var mIvBack: ImageView? = null
    /**
     * Created with the activity and used only to post and cancel the delayed back-icon hide.
     */
    private val mBackKeyHideHandler = Handler()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_total_player)

        setCurrentPlayFragment()
    }

    override fun init() {
        mIvEqualizer = findViewById(R.id.iv_equalizer)
        mIvVuMeter = findViewById(R.id.iv_vu_meter)

        mIvEqualizer?.let {
            // The equalizer icon is shown only when Util.isEqVisibleCheck() allows it; otherwise
            // it takes no layout space.
            it.visibility = if(Util.isEqVisibleCheck()) View.VISIBLE else View.GONE
            it.setOnClickListener(this)
        }
        mIvVuMeter?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(this)
        mIvBack = findViewById<View>(R.id.iv_back) as ImageView

        // Passes the same ImageView references to the fragment; these assignments are skipped
        // while mFg is still null.
        mFg?.mIvEqualizer = mIvEqualizer
        mFg?.mIvVuMeter = mIvVuMeter

        // Removing the callback before posting keeps at most one hide pending, so the 3-second
        // window always restarts from now.
        mBackKeyHideHandler.removeCallbacks(backKeyHideRunable)
        mBackKeyHideHandler.postDelayed(backKeyHideRunable, 3000)

        findViewById<RelativeLayout>(R.id.rl_panel).setOnClickListener{
            if(mIvBack!!.visibility == View.VISIBLE) {
                mIvBack!!.visibility = View.GONE
            } else {
                mIvBack!!.visibility = View.VISIBLE
                mBackKeyHideHandler.removeCallbacks(backKeyHideRunable)
                mBackKeyHideHandler.postDelayed(backKeyHideRunable, 3000)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshed on every resume, so the selected state follows Util.isEqualizerEnable() after
        // returning from other screens.
        mIvEqualizer?.isSelected = Util.isEqualizerEnable()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels any pending hide so the runnable does not touch the view after destroy.
        mBackKeyHideHandler?.removeCallbacks(backKeyHideRunable)
        mFg = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mContext?.let{
            val vu = VuMeterProvider.getVuOnOff(it)
            // A positive value counts as on; zero or negative leaves the player screen as it is.
            if(vu.toInt() > 0) {
                Util.goVuMeter(it, false)
            }
        }

        setCurrentPlayFragment()
    }

    override fun onStart() {
        super.onStart()
        mContext?.let{
            val vu = VuMeterProvider.getVuOnOff(it)
            if(vu.toInt() > 0) {
                Util.goVuMeter(it, false)
            }
        }
    }

    /**
     * Replace, not add, so a repeated call swaps the container content for the same fragment
     * instead of stacking copies.
     */
    private fun setCurrentPlayFragment() {
        if (mFg == null) {
            mFg = CurrentPlayFragment()
        }

        mFg?.let {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it).commit()
        }
    }

    override fun goHomeDestory() {

    }

    /**
     * Only hides; showing the icon is done by the panel click listener.
     */
    private val backKeyHideRunable = Runnable {
        if(mIvBack!!.visibility == View.VISIBLE) {
            mIvBack!!.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Nothing happens while mContext is null, and ids other than these three are ignored.
        mContext?.let { context ->
            v?.let{
                when (it.id) {
                    R.id.iv_back -> finish()
                    R.id.iv_equalizer -> context.sendBroadcast(Intent().setAction("com.renmeren.common.ACTION_ROSE_CHECK_TO_EQ"))
                    R.id.iv_vu_meter -> {
                        Util.goVuMeter(context, false)
                    }
                }
            }
        }
    }

}
