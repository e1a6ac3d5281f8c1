package com.renmeren.rosequeue.provider

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log

/**
 * Reads the Apple Music user token from another app's content provider through insert.
 */
object RoseAppleMusicSharedProvider {
    private const val AUTHORITY = "com.renmeren.roseapplemusic.RoseAppleMusicSharedProvider"
    private const val MUSIC_USER_TOKEN = "music_user_token"

    fun getMusicUserToken(pContext: Context?): String {
        var mAuthToken = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                // The token is the second path segment of the returned URI, for example
                // "music_user_token/abc" gives "abc".
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + MUSIC_USER_TOKEN), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mAuthToken = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseAppleMusicSharedProvider", "[RoseAppleMusicSharedProvider] getMusicUserToken IllegalArgumentException")
            }

        }
        // Empty when the context is null, the provider rejects the URI, or too few segments come
        // back.
        return mAuthToken
    }

    fun isAppleMusicLogin(pContext: Context?): Boolean {
        return getMusicUserToken(pContext).isNotEmpty()
    }
}
