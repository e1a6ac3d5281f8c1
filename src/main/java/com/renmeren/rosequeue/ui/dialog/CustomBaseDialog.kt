/*
 * Shows a confirm/cancel dialog whose title and body text depend on the TYPE given at
 * construction. onCreate inflates the layout and binds the views. Then initDialogType calls one
 * show method for the type, which fills in the texts, and two of them also resize the content area
 * through setContentLine. Confirm calls the registered listener and then dismisses, while close
 * and cancel only dismiss. The secondary constructor stores an extra body string that only the
 * playlist-sync type reads.
 */
package com.renmeren.rosequeue.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.BaseDialog
import com.renmeren.rosequeue.utils.Util

class CustomBaseDialog(pContext: Context, pType: TYPE) : BaseDialog(pContext, R.style.CustomDialogTheme), View.OnClickListener {
    private var mListener: OnClickListener? = null
    private lateinit var mLlContent: LinearLayout
    private lateinit var mTvContent: TextView            // 다이얼로그 내용
    private lateinit var mTvTitle: TextView            // 다이얼로그 제목
    private lateinit var mTvConfirm: TextView        // 확인
    private lateinit var mTvCancel: TextView        // 취소
    /**
     * The init block always overwrites this with pType. NONE matches no branch, so the layout's
     * own texts stay.
     */
    private var mType = TYPE.NONE
    /**
     * Line counts for setContentLine; each step adds 53.3 dp of height.
     */
    private val CONTENT_LINE_1 = 1
    private val CONTENT_LINE_2 = 2
    private val CONTENT_LINE_3 = 3
    private val CONTENT_LINE_4 = 4

    /**
     * Set only by the three-argument constructor, after init has already run.
     */
    private var mContent: String? = null

    constructor(pContext: Context, pType: TYPE, pContent: String?) : this(pContext, pType) {
        this.mContent = pContent
    }

    init {
        this.mContext = pContext
        this.mType = pType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The feature is requested before setContentView, as Android requires for window features.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_base_custom)
        // A tap outside the dialog does not close it, so it counts as neither confirm nor cancel.
        setCanceledOnTouchOutside(false)
        // Replaces the theme's window background with a transparent one.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        mLlContent = findViewById(R.id.ll_main)                           //content 높이를 위한 리니어 레이아웃
        mTvTitle = findViewById(R.id.tv_title)
        mTvContent = findViewById(R.id.tv_dialog_content)                 // 내용
        mTvCancel = findViewById(R.id.tv_cancel)                          // cancel 버튼
        mTvConfirm = findViewById(R.id.tv_confirm)                        // confirm 버튼

        // This must run after the views are bound, because every show method writes to them.
        initDialogType()
        mTvCancel.setOnClickListener(this)
        mTvConfirm.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_popup_close).setOnClickListener(this)
    }

    private fun initDialogType() {
        when (mType) {
            TYPE.TYPE_QUEUE_DELETE -> showQueueDelete()
            TYPE.TYPE_QUEUE_MODIFY -> showQueueModify()
            TYPE.TYPE_PLAYLIST_DELETE -> showPlaylistDelete()
            TYPE.TYPE_PLAYLIST_TRACK_DELETE -> showPlaylistTrackDelete()
            TYPE.TYPE_SING_UP -> showSingUp()
            TYPE.TYPE_DIALOG_FRIEND_DELETE -> showFriendDelete()
            TYPE.TYPE_DIALOG_FRIEND_CANCEL -> showFriendCancel()
            TYPE.TYPE_RECENT_DELETE -> showRecentDelete()
            TYPE.TYPE_RECENT_ALL_DELETE -> showRecentAllDelete()
            TYPE.TYPE_PLAYLIST_SYNC -> showPlaylistSync()
            else -> {

            }
        }
    }

    /**
     * Sign-up also sets the content area to two lines (106.6 dp). All other types except playlist
     * sync keep the layout's own height.
     */
    private fun showSingUp() {
        mTvTitle.text = (mContext.getString(R.string.user_sign_up))
        mTvContent.text = (mContext.getString(R.string.show_SingUp))
        setContentLine(CONTENT_LINE_2)
    }

    private fun showQueueDelete() {
        mTvTitle.text = (mContext.getString(R.string.Queue_Delete))
        mTvContent.text = (mContext.getString(R.string.show_Queue_Delete))
    }

    private fun showQueueModify() {
        mTvTitle.text = (mContext.getString(R.string.Queue_Modify))
        mTvContent.text = (mContext.getString(R.string.show_Queue_Modify))
    }

    private fun showPlaylistDelete() {
        mTvTitle.text = (mContext.getString(R.string.playlist_delete))
        mTvContent.text = (mContext.getString(R.string.show_Playlist_Delete))
    }

    private fun showPlaylistTrackDelete() {
        mTvTitle.text = (mContext.getString(R.string.Delete))
        mTvContent.text = (mContext.getString(R.string.show_Playlist_Track_Delete))
    }

    private fun showFriendDelete() {
        mTvTitle.text = mContext.getString(R.string.rose_user_delete)
        mTvContent.text = mContext.getString(R.string.rose_user_friend_list_delete_dialog_content)
    }

    private fun showFriendCancel() {
        mTvTitle.text = mContext.getString(R.string.cancel)
        mTvContent.text = mContext.getString(R.string.rose_user_send_friend_delete_dialog_content)
    }

    private fun showRecentDelete() {
        mTvTitle.text = mContext.getString(R.string.Delete)
        mTvContent.text = mContext.getString(R.string.delete_content)
    }

    private fun showRecentAllDelete() {
        mTvTitle.text = mContext.getString(R.string.delete_all)
        mTvContent.text = mContext.getString(R.string.all_delete_content)
    }

    private fun showPlaylistSync() {
        mTvTitle.text = mContext.getString(R.string.sync_title)
        // mContent is null unless the three-argument constructor was used.
        mTvContent.text = mContent
        // Four lines means 4 × 53.3 = 213.2 dp.
        setContentLine(CONTENT_LINE_4)
    }

    /**
     * The height is 53.3 dp per line, converted with Util.dpToPixel, e.g. CONTENT_LINE_2 gives
     * 106.6 dp. Any value outside 1 to 4 leaves the height as it is, though the params are still
     * reassigned.
     */
    private fun setContentLine(hight: Int) {
        val params = mLlContent.layoutParams as LinearLayout.LayoutParams
        if (hight == CONTENT_LINE_1) {
            params.height = Util.dpToPixel(mContext, 53.3)
        } else if (hight == CONTENT_LINE_2) {
            params.height = Util.dpToPixel(mContext, 106.6)
        } else if (hight == CONTENT_LINE_3) {
            params.height = Util.dpToPixel(mContext, 159.9)
        } else if (hight == CONTENT_LINE_4) {
            params.height = Util.dpToPixel(mContext, 213.2)
        }
        mLlContent.layoutParams = params

    }

    /**
     * A null view or any id other than the three buttons does nothing.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            val vId = v.id
            when (vId) {
                R.id.iv_popup_close, R.id.tv_cancel -> {
                    dismiss()
                }
                R.id.tv_confirm -> {
                    // The listener runs before dismiss. Without a listener, confirm just closes
                    // the dialog.
                    mListener?.onClick()
                    dismiss()
                }
            }
        }
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setListener(pListener: OnClickListener) {
        mListener = pListener
    }

    interface OnClickListener {
        fun onClick()
    }

    enum class TYPE {
        NONE,
        TYPE_QUEUE_DELETE,
        TYPE_QUEUE_MODIFY,
        TYPE_PLAYLIST_DELETE,
        TYPE_PLAYLIST_TRACK_DELETE,
        TYPE_SING_UP,
        TYPE_DIALOG_FRIEND_DELETE,        // Friend 삭제
        TYPE_DIALOG_FRIEND_CANCEL,         // Friend 취소
        TYPE_RECENT_DELETE,
        TYPE_RECENT_ALL_DELETE,
        TYPE_PLAYLIST_SYNC                 // 플레이리스트 동기화 컨펌
    }
}
