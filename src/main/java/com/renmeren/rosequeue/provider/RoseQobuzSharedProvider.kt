package com.renmeren.rosequeue.provider

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log
import com.renmeren.rosequeue.utils.Util

/**
 * Reads Qobuz session values from another app's provider and builds request headers and
 * signatures.
 */
object RoseQobuzSharedProvider {
    private const val AUTHORITY = "com.renmeren.roseqobuz.RoseQobuzSharedProvider"
    private const val AUTH_TOKEN = "auth_token"
    private const val STRING_FORMAT = "string_fromat"

    const val ID = "YOUR_QOBUZ_APP_ID"
    const val TOKEN_TYPE = "bearer "

    fun getAuthToken(pContext: Context?): String {
        var mAuthToken = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                // The token comes back as the second path segment of the URI returned by insert.
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + AUTH_TOKEN), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mAuthToken = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseQobuzSharedProvider", "[RoseQobuzSharedProvider] getAuthToken IllegalArgumentException")
            }

        }
        return mAuthToken
    }

    fun getStringFormat(pContext: Context?): String {
        var mStringFormat = ""
        val mContentResolver: ContentResolver? = pContext?.contentResolver
        if (mContentResolver != null) {
            try {
                // Same lookup as the token, keyed by STRING_FORMAT.
                val mData = mContentResolver.insert(Uri.parse("content://" + AUTHORITY + "/" + STRING_FORMAT), ContentValues())
                val mSegments = mData?.pathSegments
                if (mSegments != null && mSegments.size > 1) {
                    mStringFormat = mSegments[1]
                }
            } catch (e: IllegalArgumentException) {
                Log.d("RoseQobuzSharedProvider", "[RoseQobuzSharedProvider] getStringFormat IllegalArgumentException")
            }

        }
        return mStringFormat
    }

    fun getHeader(pContext: Context?): HashMap<String, String> {
        val mMap = HashMap<String, String>()
        // With a null context the map stays empty and no headers are sent.
        if (pContext != null) {
            mMap["X-App-id"] = ID
            // The "bearer " prefix is added even if the token is empty, giving "bearer " alone.
            mMap["Authorization"] = TOKEN_TYPE + getAuthToken(pContext)
        }
        return mMap
    }

    // Qobuz stream API
    // get sign
    fun getRequestSig(pFormatId: String, trackId: String, pRequestTs: String): String {
        // The order of the parts is fixed; reordering them changes the MD5 digest. For example
        // format 27, track 1, ts 100 hashes "trackgetFileUrlformat_id27track_id1100" followed by
        // the secret.
        val mTemp = "trackgetFileUrl" + "format_id" + pFormatId + "track_id" + trackId +
                pRequestTs + "YOUR_QOBUZ_APP_SECRET"
        return Util.getMD5EncryptedString(mTemp)
    }

    fun isQobuzLogin(pContext: Context?): Boolean {
        return getAuthToken(pContext).isNotEmpty()
    }
}
