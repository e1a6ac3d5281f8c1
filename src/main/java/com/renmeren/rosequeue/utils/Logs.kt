/*
 * Gates Android logging behind the shared isLog flag, which starts false; each helper skips null
 * messages and writes nothing until isLog is set true.
 */
package com.renmeren.rosequeue.utils

import android.util.Log

class Logs {
    companion object {
        var isLog = false

        @JvmStatic
        fun d(TAG: String, str: String?) {
            if (isLog && str != null) Log.d(TAG, str)
        }

        @JvmStatic
        fun e(TAG: String, str: String?, e: Exception) {
            if (isLog && str != null) Log.d(TAG, str)
        }

        @JvmStatic
        fun w(TAG: String, str: String?) {
            if (isLog && str != null) Log.d(TAG, str)
        }
    }
}
