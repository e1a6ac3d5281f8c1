/*
 * Shows a sync dialog that asks the user to choose between deleting and copying playlists, with
 * the app type filled into its texts. Tapping either row sets mType, and checkType redraws the
 * selection. Apply passes the chosen type to the listener registered by setListener, then closes.
 */
package com.renmeren.rosequeue.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.BaseDialog

/**
 * pAppType is inserted through String.format into the content and copy-row texts.
 */
class SyncCheckDialog(context: Context, var pAppType: String) : BaseDialog(context, R.style.CustomDialogTheme), View.OnClickListener {
    /**
     * Stays NONE until a row is tapped.
     */
    private var mType: TYPE = TYPE.NONE
    private var mLlPlaylistDelete: LinearLayout? = null
    private var mLlPlaylistCopy: LinearLayout? = null

    private var mListener: OnListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sync_check)
        findViewById<TextView>(R.id.tv_title).setText(mContext.getString(R.string.sync_title))

        findViewById<TextView>(R.id.tv_content).setText(String.format(mContext.getString(R.string.sync_check_content), pAppType))

        findViewById<TextView>(R.id.tv_app_copy).setText(String.format(mContext.getString(R.string.app_playlist_copy), pAppType))

        mLlPlaylistDelete = findViewById(R.id.ll_playlist_delete)
        mLlPlaylistCopy = findViewById(R.id.ll_playlist_copy)

        mLlPlaylistDelete?.setOnClickListener(this)
        mLlPlaylistCopy?.setOnClickListener(this)

        findViewById<TextView>(R.id.tv_apply_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_popup_close).setOnClickListener(this)
    }

    /**
     * Clears both rows before selecting one, so at most one row ever appears selected.
     */
    private fun checkType() {
        mLlPlaylistCopy?.isSelected = false
        mLlPlaylistDelete?.isSelected = false
        when(mType) {
            TYPE.PLAYLIST_COPY -> {
                mLlPlaylistCopy?.isSelected = true
            }
            TYPE.PLAYLIST_DELETE -> {
                mLlPlaylistDelete?.isSelected = true
            }
            TYPE.NONE -> {

            }
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.ll_playlist_delete -> {
                mType = TYPE.PLAYLIST_DELETE
                checkType()
            }

            R.id.ll_playlist_copy -> {
                mType = TYPE.PLAYLIST_COPY
                checkType()
            }

            R.id.tv_apply_btn -> {
                // Applying with nothing chosen only closes the dialog, without a callback.
                if(mType != TYPE.NONE)
                    mListener?.onFinish(mType)
                dismiss()
            }

            R.id.tv_cancel_btn -> {
                dismiss()
            }

            R.id.iv_popup_close -> {
                dismiss()
            }
        }
    }

    interface OnListener {
        fun onFinish(type: TYPE)
    }

    /**
     * Must be called before apply is tapped; without it the choice is dropped.
     */
    fun setListener(pListener: OnListener) {
        mListener = pListener
    }

    enum class TYPE {
        NONE,
        PLAYLIST_DELETE,
        PLAYLIST_COPY
    }
}
