package com.renmeren.rosequeue.provider

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log
import kotlin.jvm.JvmStatic

/**
 * Reads Tidal session values from another app's content provider using insert.
 */
object RoseTidalSharedProvider {
    private const val AUTHORITY = "com.renmeren.rosetidal.RoseTidalSharedProvider"
    private const val AUTH_TOKEN = "auth_token"
    private const val COUNTRY_CODE = "country_code"
    private const val SOUND_QUALITY = "sound_quality"
    private const val USER_ID = "user_id"
    private const val USER_SESSION_ID = "user_session_id"

    fun getUserId(pContext: Context?): Int {
        var mId = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                // The returned URI holds the id as its second path segment.
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + USER_ID), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mId = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseTidalSharedProvider", "[RoseTidalSharedProvider] getUserId IllegalArgumentException")
            }

        }
        // Gives 0 when no id is found; text that is not a valid Int throws NumberFormatException,
        // which is not caught here.
        return if (mId.isNotEmpty()) mId.toInt() else 0
    }

    fun getUserSessionId(pContext: Context?): String {
        var mId = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + USER_SESSION_ID), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mId = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseTidalSharedProvider", "[RoseTidalSharedProvider] getUserSessionId IllegalArgumentException")
            }

        }
        return mId
    }

    fun getCountryCode(pContext: Context?): String {
        var mCode = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + COUNTRY_CODE), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mCode = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseTidalSharedProvider", "[RoseTidalSharedProvider] getCountryCode IllegalArgumentException")
            }

        }
        return mCode
    }

    /**
     * JvmStatic lets Java callers use this without going through INSTANCE.
     */
    @JvmStatic
    fun getSoundQuality(pContext: Context?): String {
        var mCode = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                // Same segment lookup, keyed by SOUND_QUALITY.
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + SOUND_QUALITY), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mCode = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseTidalSharedProvider", "[RoseTidalSharedProvider] getSoundQuality IllegalArgumentException")
            }

        }
        return mCode
    }

    fun getAuthToken(pContext: Context?): String {
        var mAuthToken = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + AUTH_TOKEN), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mAuthToken = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseTidalSharedProvider", "[RoseTidalSharedProvider] getAuthToken IllegalArgumentException")
            }

        }
        return mAuthToken
    }

    /**
     * Unlike the Qobuz header, no scheme prefix is added and the key is set even with a null
     * context, so an empty token gives an empty Authorization value.
     */
    @JvmStatic
    fun getHeader(context: Context?): HashMap<String, String> {
        // set auth token
        val mHeaders = HashMap<String, String>()
        mHeaders["Authorization"] = getAuthToken(context)
        return mHeaders
    }

    fun isTidalLogin(pContext: Context?): Boolean {
        // Login is decided by the session id, not the auth token, so one can be present while the
        // other is missing.
        return getUserSessionId(pContext).isNotEmpty()
    }
}
