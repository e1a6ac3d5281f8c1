package com.renmeren.rosequeue.provider

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log

/**
 * Reads Amazon Music values from another app's content provider by calling insert and reading the
 * answer out of the returned URI.
 */
object RoseAmazonMusicSharedProvider {
    private const val AUTHORITY = "com.renmeren.roseamazonmusic.RoseAmazonMusicSharedProvider"
    private const val ACCESS_TOKEN = "access_token"
    private const val IS_UNLIMITE = "is_unlimite"

    fun getAccessToken(pContext: Context?): String {
        var mAuthToken = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                // The value comes back as the second path segment of the URI that insert returns;
                // the ContentValues passed in are empty.
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + ACCESS_TOKEN), ContentValues())
                // A null URI from insert leaves the token empty.
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mAuthToken = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseAmazonMusicSharedProvider", "[RoseAmazonMusicSharedProvider] getAccessToken IllegalArgumentException")
            }

        }
        // Empty when there is no context, the provider rejects the URI, or the result has fewer
        // than two segments.
        return mAuthToken
    }

    fun isUnlimite(pContext: Context?): Boolean {
        var mAuthToken = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + IS_UNLIMITE), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mAuthToken = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                // This message names getAccessToken although it is logged from isUnlimite.
                Log.d("RoseAmazonMusicSharedProvider", "[RoseAmazonMusicSharedProvider] getAccessToken IllegalArgumentException")
            }

        }
        // toBoolean is true only for "true" ignoring case; any other text, or no value, gives
        // false.
        return if (mAuthToken.isNotEmpty()) mAuthToken.toBoolean() else false
    }

    fun isAmazonMusicLogin(pContext: Context?): Boolean {
        // Logged in means only that a non-empty token came back; the token itself is not checked.
        return getAccessToken(pContext).isNotEmpty()
    }
}
