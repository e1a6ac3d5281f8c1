package com.renmeren.rosequeue.common

import android.app.Dialog
import android.content.Context

/**
 * Base of the app's dialogs; mContext is the context that the dialog was made with.
 */
open class BaseDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {
    protected var mContext: Context = context
}
