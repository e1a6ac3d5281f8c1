/*
 * Shared compile-time string constants: two intent action names, four map field keys, and one
 * remote send key that other code reads.
 */
package com.renmeren.core

class Define {
    companion object {

        const val MAP_KEY = "Map_Key"
        const val KEY   = "Key"
        const val VALUE = "Value"
        const val TYPE  = "Type"
        const val ACTION_ROSE_KEY_CODE = "com.renmeren.common.ACTION_ROSE_KEY_CODE"
        const val ACTION_ROSE_SEND_RC_NOTI = "com.renmeren.common.ACTION_ROSE_SEND_RC_NOTI"
    }

    object RemoteSendKey {
        const val SYMPHONY_PREMIUM_ACCOUNT_NOT_FOUND = "symphony_premium_account_not_found"

    }

}
