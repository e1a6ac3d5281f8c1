package com.renmeren.rosequeue.provider

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log

/**
 * Reads the Bugs auth token from another app's content provider by way of insert.
 */
object RoseBugsSharedProvider {
    private const val AUTHORITY = "com.renmeren.rosebugs.RoseBugsSharedProvider"
    private const val AUTH_TOKEN = "auth_token"

    fun getAuthToken(pContext: Context?): String {
        var mAuthToken = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                // Expects the returned URI to carry the token as its second path segment.
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + AUTH_TOKEN), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mAuthToken = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseBugsSharedProvider", "[RoseBugsSharedProvider] getAuthToken IllegalArgumentException")
            }

        }
        // An empty string means no token was obtained.
        return mAuthToken
    }

    fun isBugsLogin(pContext: Context?): Boolean {
        return getAuthToken(pContext).isNotEmpty()
    }
}
