/*
 * Shows a confirmation dialog with a title, message, a tickable check row and cancel/confirm
 * buttons, reporting the tick state to a listener when confirmed. The constructor stores the type,
 * check text and listener. onCreate inflates the layout, looks up the views, then runs
 * initDialogType, which fills them in for the chosen type. onClick toggles the shared
 * mCollectionCheck flag together with the icon's selected state. The confirm lambda reads that
 * flag when it reports the result.
 */
package com.renmeren.rosequeue.ui.dialog

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.BaseDialog
import com.renmeren.rosequeue.utils.Util

class CustomCheckDialog : BaseDialog, View.OnClickListener {
    private var mTitle: String? = null
    private var mContent: String? = null
    private lateinit var mRlMain: RelativeLayout
    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mTvCheckContent: TextView? = null
    private var mTvCancel: TextView? = null
    private var mTvConfirm: TextView? = null
    private var mIvCheck: ImageView? = null
    /**
     * Tick state handed to the listener on confirm; kept equal to mIvCheck's selected state.
     */
    private var mCollectionCheck: Boolean = true
    /**
     * Picks the set-up run by initDialogType; NONE leaves the inflated layout untouched.
     */
    private var mType: TYPE = TYPE.NONE
    /**
     * Line counts accepted by setContentLine; each extra line adds 53.3 dp of height.
     */
    private val CONTENT_LINE_1: Int = 1
    private val CONTENT_LINE_2: Int = 2
    private val CONTENT_LINE_3: Int = 3
    private val CONTENT_LINE_4: Int = 4

    private var mCheckContent: String? = null

    private var mListener: onFinishListener? = null

    /**
     * No listener or check text is set here, so confirming in sync-delete mode notifies nobody.
     */
    constructor(pContext: Context, pType: TYPE) : super(pContext) {
        mContext = pContext
        mType = pType
    }

    constructor(pContext: Context, pType: TYPE, checkContent: String, pListener: onFinishListener) : super(pContext) {
        this.mContext = context

        mType = pType
        mCheckContent = checkContent
        mListener = pListener
    }

    enum class TYPE {
        NONE,
        TYPE_PLAYLIST_SYNC_DELETE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_check)
        mRlMain = findViewById(R.id.rl_main)
        mTvTitle = findViewById<View>(R.id.tv_title) as TextView
        mTvContent = findViewById<View>(R.id.tv_content) as TextView
        mTvCheckContent = findViewById<View>(R.id.tv_check_content) as TextView
        mTvCancel = findViewById<View>(R.id.tv_cancel_btn) as TextView
        mTvConfirm = findViewById<View>(R.id.tv_apply_btn) as TextView
        mIvCheck = findViewById<View>(R.id.iv_check) as ImageView

        // Only the check row and close icon go through onClick; confirm and cancel get their
        // handlers in showPlayListSyncDelete, so with type NONE they have none.
        findViewById<View>(R.id.ll_check).setOnClickListener(this)
        findViewById<View>(R.id.iv_popup_close).setOnClickListener(this)

        // Must run after the lookups above because it writes into those views.
        initDialogType()
    }

    private fun initDialogType() {
        when(mType) {
            TYPE.TYPE_PLAYLIST_SYNC_DELETE -> {
                showPlayListSyncDelete()
            }
            else -> {}
        }
    }

    private fun showPlayListSyncDelete() {
        // On every model except the one named here, the content area is forced to the two-line
        // height of 106.6 dp.
        if(Build.MODEL != "RS150T") {
            setContentLine(CONTENT_LINE_2)
        }
        mTvTitle?.setText(R.string.playlist_delete)
        mTvContent?.setText(R.string.playlist_delete_content)
        mTvCheckContent?.setText(mCheckContent)
        mTvCancel?.visibility = View.VISIBLE
        mTvConfirm?.visibility = View.VISIBLE
        // Reset on each set-up so the dialog opens ticked, with flag and icon in agreement.
        mCollectionCheck = true
        mIvCheck?.isSelected = true

        mTvConfirm?.setOnClickListener {
            // Reports the current tick state before closing.
            mListener?.onFinish(mCollectionCheck)
            dismiss()
        }

        mTvCancel?.setOnClickListener {
            dismiss()
        }
    }



    // Sets the main layout height to fit the given number of content lines
    private fun setContentLine(hight: Int) {
        // The cast needs rl_main's parent to be a LinearLayout. A count other than 1–4 leaves the
        // height unchanged.
        var params: LinearLayout.LayoutParams = mRlMain.layoutParams as LinearLayout.LayoutParams
        if(hight == CONTENT_LINE_1)
            params.height = Util.dpToPixel(mContext, 53.3)
        else if(hight == CONTENT_LINE_2)
            params.height = Util.dpToPixel(mContext, 106.6)
        else if(hight == CONTENT_LINE_3)
            params.height = Util.dpToPixel(mContext, 159.9)
        else if(hight == CONTENT_LINE_4)
            params.height = Util.dpToPixel(mContext, 213.2)

        mRlMain.layoutParams = params
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.ll_check -> {
                if(mIvCheck != null) {
                    // Flips the icon's current state and writes it back, so the flag and icon stay
                    // equal; e.g. ticked, one tap, then confirm reports false.
                    mCollectionCheck = !mIvCheck?.isSelected!!
                    mIvCheck?.isSelected = mCollectionCheck
                }
            }
            R.id.iv_popup_close -> {
                dismiss()
            }
        }
    }

    interface onFinishListener {
        fun onFinish(check: Boolean)
    }
}
