/*
 * Stand-in for the content providers of the player's other apps that the queue app reads:
 * the settings provider com.renmeren.roseware.RoseWareSharedProvider, the music apps' token
 * providers (com.renmeren.rosetidal.RoseTidalSharedProvider, …roseqobuz…, …roseamazonmusic…)
 * and com.renmeren.rosevumeter.VuMeterProvider. Like them it answers insert(content://<authority>/<key>)
 * with content://<authority>/<key>/<value>, and stores what update sends. The values are the
 * ones the start or a test puts in [values]; nothing is made up, but for the VU meter's, which
 * read "0" (off) until set, as its provider answers.
 */
package com.renmeren.standin

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

open class SharedValuesProvider : ContentProvider() {
    companion object {
        const val VU_METER = "com.renmeren.rosevumeter.VuMeterProvider"
        /** Values by authority, then by key (the Uri path after the authority, e.g. "eq_visible/TIDAL"). */
        val values = HashMap<String, HashMap<String, String>>()

        fun put(authority: String, key: String, value: String) {
            values.getOrPut(authority) { HashMap() }[key] = value
        }
    }

    override fun onCreate() = true

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri {
        val key = uri.pathSegments.joinToString("/")
        val value = values[uri.authority]?.get(key) ?: if (uri.authority == VU_METER) "0" else ""
        return Uri.parse("content://${uri.authority}/${uri.pathSegments.first()}/$value")
    }

    /** A setter names its key …_SET where the getter reads …_GET (the VU meter's way). */
    override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, args: Array<out String>?): Int {
        val key = uri.pathSegments.joinToString("/").removeSuffix("_SET")
        val stored = if (key == uri.path?.trim('/')) key else key + "_GET"
        contentValues?.valueSet()?.firstOrNull()?.let { put(uri.authority!!, stored, it.value.toString()) } ?: return 0
        return 1
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}
