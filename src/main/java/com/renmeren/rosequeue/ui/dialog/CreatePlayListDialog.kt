/*
 * Shows a playlist-name input dialog and passes the name to the registered listener once it passes
 * validation. Tapping the field shifts the window left and opens the keyboard. An editor action
 * centers the window and hides the keyboard. Confirm checks the name, and close, cancel or a valid
 * confirm hides the keyboard and dismisses.
 */
package com.renmeren.rosequeue.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.BaseDialog
import com.renmeren.rosequeue.utils.Util
import java.util.regex.Pattern

class CreatePlayListDialog(pContext: Context) : BaseDialog(pContext, R.style.CustomInputDialog), View.OnClickListener {
    private lateinit var mEtPlayList: EditText
    /**
     * Stays null until setListener is called; a valid confirm then just dismisses without passing
     * the name on.
     */
    private var mListener: onFinishListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        mContext = pContext
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_create_new_playlist)
        setDialogGravity(Gravity.LEFT)
        mEtPlayList = findViewById(R.id.et_name)
        mEtPlayList.requestFocus()
        Util.showKeyboard(mContext, mEtPlayList)
        // This reacts only when the finger lifts. Returning false lets the EditText still handle
        // the touch itself.
        mEtPlayList.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                setDialogGravity(Gravity.LEFT)
                Util.showKeyboard(mContext, mEtPlayList)
            }
            false
        }
        // Any editor action, such as the keyboard's done key, triggers this. Returning false keeps
        // the default action handling.
        mEtPlayList.setOnEditorActionListener { _, _, _ ->
            setDialogGravity(Gravity.CENTER)
            Util.hideKeyboard(mContext, mEtPlayList)
            false
        }
        (findViewById<View>(R.id.tv_title) as TextView).text = (mContext.getString(R.string.create_new_playlist))
        findViewById<View>(R.id.iv_popup_close).setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_confirm).setOnClickListener(this)

    }

    /**
     * Only LEFT and CENTER change the window; any other code does nothing.
     */
    private fun setDialogGravity(gravityCode: Int) {
        val window = window!!
        val wlp = window.attributes
        when (gravityCode) {
            Gravity.LEFT -> {
                window.setGravity(Gravity.LEFT)
                // LEFT uses the margin from Util.getDialogLeftMargin and CENTER resets it to 0.
                // Assigning wlp back to window.attributes applies the change.
                window.attributes.horizontalMargin = Util.getDialogLeftMargin()
                window.attributes = wlp
            }
            Gravity.CENTER -> {
                window.setGravity(Gravity.CENTER)
                window.attributes.horizontalMargin = 0f
                window.attributes = wlp
            }
            else -> {

            }
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.tv_confirm) {
                val chkText = mEtPlayList.text.toString()
                // The blank check uses the trimmed text, but the listener gets the untrimmed
                // string, e.g. "  Jazz " is accepted and passed on as "  Jazz ".
                if (chkText.trim().isEmpty()) {
                    Util.showToast(mContext, R.string.playlist_name_hint)
                    return
                } else {
                    // A name with any of : \ / % * ? | ' " < > is rejected, e.g. "Rock/Pop" fails
                    // on the slash, and the dialog stays open.
                    val ps = Pattern.compile("[:\\\\/%*?:|'\"<>]")
                    val ms = ps.matcher(chkText)
                    if (ms.find()) {
                        Util.showToast(mContext, R.string.escape_characters_toast)
                        return
                    }
                }
                mListener?.onWorkFinish(chkText)
            }
        }
        Util.hideKeyboard(mContext, mEtPlayList)
        dismiss()
    }

    fun setListener(pListener: onFinishListener) {
        mListener = pListener
    }

    interface onFinishListener {
        fun onWorkFinish(title: String)
    }

}
