package com.renmeren.rosequeue.provider

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log

/**
 * Only the login check is public; the token stays private to this object.
 */
object RoseKugouSharedProvider {
    private const val AUTHORITY = "com.renmeren.rosekugou.RoseKugouProvider"
    private const val STRING_FORMAT = "string_fromat"
    private const val ACCESS_TOKEN = "ACCESS_TOKEN"

    private fun getAccessToken(pContext: Context?): String {
        var mAuthToken = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                // The key is uppercase here, unlike the other providers, and must match what the
                // provider expects.
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + ACCESS_TOKEN), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mAuthToken = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseKugouSharedProvider", "[RoseKugouSharedProvider] getAuthToken IllegalArgumentException")
            }

        }
        // Empty when no context, a rejected URI, or a short result.
        return mAuthToken
    }

    fun isKugouLogin(pContext: Context?): Boolean {
        return getAccessToken(pContext).isNotEmpty()
    }
}
