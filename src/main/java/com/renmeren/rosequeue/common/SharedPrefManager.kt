/*
 * Stores the app's playback modes and home-screen filters as typed key/value pairs in a single
 * private "pref" SharedPreferences file, and holds the shared sort, recent-item and account key
 * constants. Each setter opens an editor and calls commit(), so the write is finished on disk
 * before it returns. Each getter reads straight from the file with a fixed default, so callers
 * need no set-up and no call order.
 */
package com.renmeren.rosequeue.common

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SharedPrefManager {
    companion object {
        const val SHUFFLE_MODE = "SHUFFLE_MODE"
        const val REPEAT_MODE = "REPEAT_MODE"
        const val RECOMMAND_MODE = "RECOMMAND_MODE"

        /**
         * Every accessor reopens the same "pref" file through this helper, so all keys share one
         * store.
         */
        private fun getSharedPreferences(pContext: Context): SharedPreferences {
            return pContext.getSharedPreferences("pref", Context.MODE_PRIVATE)
        }

        fun setShuffleMode(pContext: Context, pValue : Int) {
            val editor = getSharedPreferences(pContext).edit()
            editor.putInt(SHUFFLE_MODE, pValue)
            // commit() writes synchronously on the calling thread; the later setters do the same.
            editor.commit()
        }

        fun getShuffleMode(pContext: Context) : Int {
            // Returns 0 until a value has been saved; the repeat getter below uses the same
            // default.
            return getSharedPreferences(pContext).getInt(SHUFFLE_MODE, 0)
        }

        fun setRepeatMode(pContext: Context, pValue: Int) {
            val editor = getSharedPreferences(pContext).edit()
            editor.putInt(REPEAT_MODE, pValue)
            editor.commit()
        }

        fun getRepeatMode(pContext: Context) : Int {
            return getSharedPreferences(pContext).getInt(REPEAT_MODE, 0)
        }

        fun setRecommandMode(pContext: Context, pValue: Boolean) {
            val editor = getSharedPreferences(pContext).edit()
            editor.putBoolean(RECOMMAND_MODE, pValue)
            editor.commit()
        }

        fun getRecommandMode(pContext: Context) : Boolean {
            // Defaults to true, so recommendation mode is on until it is turned off explicitly.
            return getSharedPreferences(pContext).getBoolean(RECOMMAND_MODE, true)
        }

        //total home
        const val TOTAL_HOME_MEDIA_FILTER = "total_home_media_filter"
        fun setTotalHomeMediaFilter(pContext: Context, pValue: String) {
            val editor = getSharedPreferences(pContext).edit()
            editor.putString(TOTAL_HOME_MEDIA_FILTER, pValue)
            editor.commit()
        }

        fun getTotalHomeMediaFilter(pContext: Context) : String {
            // The default is non-null, so the !! can only fail if a null was somehow stored under
            // this key.
            return getSharedPreferences(pContext).getString(TOTAL_HOME_MEDIA_FILTER, "")!!
        }

        const val TOTAL_HOME_RECENT_TYPE = "total_home_recent_type"
        fun setTotalHomeRecentType(pContext: Context, pValue: String) {
            val editor = getSharedPreferences(pContext).edit()
            editor.putString(TOTAL_HOME_RECENT_TYPE, pValue)
            editor.commit()
        }

        fun getTotalRecentType(pContext: Context) : String {
            // Falls back to RECENT_ALBUM, one of the recently-played constants declared at the end
            // of this object.
            return getSharedPreferences(pContext).getString(TOTAL_HOME_RECENT_TYPE, RECENT_ALBUM)!!
        }

        const val TOTAL_HOME_SORT_FILTER = "total_home_sort_filter"
        /**
         * A null value is accepted; SharedPreferences treats putString with null as removing the
         * key, so the getter then returns PLAYLIST_SORT_RECENT.
         */
        fun setTotalHomeSortFilter(pContext: Context, pValue: String?) {
            val editor = getSharedPreferences(pContext).edit()
            editor.putString(TOTAL_HOME_SORT_FILTER, pValue)
            editor.commit()
        }

        fun getTotalHomeSortFilter(pContext: Context) : String {
            return getSharedPreferences(pContext).getString(TOTAL_HOME_SORT_FILTER, PLAYLIST_SORT_RECENT)!!
        }

        const val TOTAL_HOME_MULTI_FILTER = "total_home_multi_filter"
        /**
         * The list is stored as a Gson JSON array; for example, ["a","b"] is saved as the text
         * ["a","b"] and read back as a two-element list.
         */
        fun getTotalHomeMultiFilter(pContext: Context) : ArrayList<String> {
            val string = getSharedPreferences(pContext).getString(TOTAL_HOME_MULTI_FILTER, "") ?: return ArrayList()

            val type = object : TypeToken<ArrayList<String>>() {}.type
            // An empty or never-saved string makes Gson return null, and the elvis fallback then
            // yields an empty list.
            return type?.let {
                Gson().fromJson<ArrayList<String>>(string, type)
            } ?: ArrayList()
        }

        fun setTotalHomeMultiFilter(pContext: Context, pList: ArrayList<String>) {
            getSharedPreferences(pContext).edit().apply {
                putString(TOTAL_HOME_MULTI_FILTER, Gson().toJson(pList))
                commit()
            }
        }

        //common ascending / descending setting
        const val TITLE_ASC = "TITLE_ASC"
        const val TITLE_DESC = "TITLE_DESC"
        const val MEMBER_NAME_ASC = "MEMBER_NAME_ASC"
        const val MEMBER_NAME_DESC = "MEMBER_NAME_DESC"

        //playlist
        const val PLAYLIST_SORT_PREFERENCE = "PLAYLIST_PREFERENCE"
        const val PLAYLIST_SORT_RECENT = "PLAYLIST_RECENT"
        const val PLAYLIST_SORT_PLAY_FREQUENCY = "PLAYLIST_PLAY_FREQUENCY"
        const val PLAYLIST_SORT_THUMBUP = "PLAYLIST_THUMBUP"

        object ROSE {
            const val ACCESS_KEY = "rose_access_key"
            const val TOCKEN_INFO = "rose_tocken_info"
            const val EMAIL = "rose_email"
            const val USER_ID = "rose_user_id"
            const val USER_NAME = "rose_username"
        }

        //recently played
        const val RECENT_TRACK = "Recent Track"
        const val RECENT_ARTIST = "Recent Artist"
        const val RECENT_PLAYLIST = "Recent Playlist"
        const val RECENT_ALBUM = "Recent Album"
    }
}
