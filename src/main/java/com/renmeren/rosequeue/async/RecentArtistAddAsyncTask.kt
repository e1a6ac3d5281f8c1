/*
 * Records the artists of a played track as recent artists on the member server. For BUGS, KUGOU
 * and TIDAL tracks it converts the generic track into the service's own type. For each artist it
 * asks the server whether a recent entry exists, reuses that entry's id when the image matches or
 * is absent, and otherwise creates an entry. All collected ids then go out in one final request.
 * QOBUZ tracks are handed off by broadcast instead, and nothing is reported back to the caller.
 */
package com.renmeren.rosequeue.async

import android.content.Context
import android.content.Intent
import android.os.AsyncTask

import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.bugs.BugsTrackData
import com.renmeren.rosequeue.data.kugou.KugouSingerItem
import com.renmeren.rosequeue.data.kugou.KugouSongItem
import com.renmeren.rosequeue.data.tidal.Artist
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.network.rosemember.ArtistRecentData
import com.renmeren.rosequeue.network.rosemember.ArtistRecentItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberArtistItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberRatingData
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecentCheckData
import com.renmeren.rosequeue.network.rosemember.RoseMemberRecntCheckItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.utils.Util

import java.io.IOException

/**
 * The Context supplies the request headers and sends the QOBUZ broadcast. A null track makes the
 * task do nothing.
 */
class RecentArtistAddAsyncTask(private val mContext: Context, private val mItem: RoseTrackItem?) :
    AsyncTask<Void, Void, Boolean>() {
    /**
     * Every network call runs synchronously here, and the method returns false in every case, so
     * its result carries no success signal.
     */
    override fun doInBackground(vararg params: Void?): Boolean {
        val client = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClient::class.java)
        val headers = Util.getRoseMemberHeaderMap(mContext)
        // Gathers the recent-entry id of each artist, whether reused or newly created. Only these
        // ids are sent in the final request.
        val recentList = ArrayList<ArtistRecentItem>()
        mItem?.let { item ->
            val music_type = item.PLAY_TAG

            // PLAY_TAG chooses how the track is converted and where its artists come from. Any
            // other tag adds no ids, so nothing is posted.
            when(item.PLAY_TAG) {
                "BUGS" -> {
                    var bugData: BugsTrackData? = null
                    item.track?.let {
                        // Util.setTransfromClass turns the generic track object into the
                        // service-specific type. A null track leaves bugData null and the branch
                        // does nothing.
                        bugData = Util.setTransfromClass(it, BugsTrackData::class.java)
                    }
                    bugData?.let {
                        // This return@let leaves only the bugData block. The empty recentList
                        // below then stops the final request.
                        if (it.artists == null || it.artists!!.size == 0) return@let
                        for (artist in it.artists!!) {
                            val checkItem = RoseMemberRecntCheckItem()
                            checkItem.type = music_type.toString()
                            checkItem.clientKey = artist.artist_id.toString()

                            val checkData = RoseMemberRecentCheckData()
                            checkData.artist = checkItem

                            // The check request asks whether the server already holds a recent
                            // entry for this artist, keyed by service type and artist id.
                            val checkCall = client.requestRecentCheck(headers, "artist", checkData)
                            try {
                                val imageUrl = artist.image?.normalSize ?: ""
                                val checkBody = checkCall.execute().body()
                                // An existing entry is reused when the local image is empty or
                                // equals the server's thumbnail. For example, a stored thumbnail
                                // that differs from the current image falls through to the create
                                // request with the current image.
                                if (checkBody?.id != null) {
                                    val recentId = checkBody.id!!.toInt()
                                    val recentItem = ArtistRecentItem()
                                    recentItem.id = recentId

                                    if (imageUrl.isNotEmpty()) {
                                        if (imageUrl == checkBody.thumbnail) {
                                            recentList.add(recentItem)
                                            continue
                                        }
                                    } else {
                                        recentList.add(recentItem)
                                        continue
                                    }
                                }
                                // Reached when no entry exists or the thumbnail differs. The
                                // thumbnail is sent as a one-element list, which holds an empty
                                // string when the artist has no image.
                                val bodyItem = RoseMemberArtistItem()
                                bodyItem.clientKey = artist.artist_id.toString()
                                bodyItem.type = music_type.toString()
                                bodyItem.name = artist.artist_nm
                                bodyItem.thumbnail = listOf(imageUrl)

                                val bodyData = RoseMemberRatingData()
                                bodyData.artist = bodyItem

                                val call = client.requestRecentCreate(headers, "artist", bodyData)
                                val response = call.execute().body()
                                // A created entry is kept only when the response carries an id. A
                                // null body drops this artist without any error.
                                if (response?.id != null) {
                                    val recentId = response.id!!.toInt()
                                    val recentItem = ArtistRecentItem()
                                    recentItem.id = recentId
                                    recentList.add(recentItem)
                                }
                            } catch (e: IOException) {
                                // skip this artist on network failure
                                continue
                            }
                        }
                    }
                }
                "KUGOU" -> {
                    val artistList = ArrayList<KugouSingerItem>()
                    var kugouItem: KugouSongItem? = null
                    item.track?.let {
                        kugouItem = Util.setTransfromClass(it, KugouSongItem::class.java)
                    }
                    if (kugouItem != null) {
                        if (kugouItem!!.singers != null && (kugouItem!!.singers?.size ?: 0) > 0) {
                            kugouItem!!.singers?.let { artistList.addAll(it) }
                        }
                        // Only the singers list supplies artists here. When it is empty, this
                        // return@let leaves the whole task body, which also skips the final
                        // request.
                        if (artistList.size == 0) return@let
                        for (artist in artistList) {
                            val checkItem = RoseMemberRecntCheckItem()
                            checkItem.type = music_type.toString()
                            checkItem.clientKey = artist.singer_id.toString()

                            val checkData = RoseMemberRecentCheckData()
                            checkData.artist = checkItem

                            // This follows the same check, reuse or create flow as the BUGS
                            // branch, with the singer image used unchanged as the thumbnail.
                            val checkCall = client.requestRecentCheck(headers, "artist", checkData)
                            try {
                                val imageUrl = artist.singer_img ?: ""
                                val checkBody = checkCall.execute().body()
                                if (checkBody?.id != null) {
                                    val recentId = checkBody.id!!.toInt()
                                    val recentItem = ArtistRecentItem()
                                    recentItem.id = recentId

                                    if (imageUrl.isNotEmpty()) {
                                        if (imageUrl == checkBody.thumbnail) {
                                            recentList.add(recentItem)
                                            continue
                                        }
                                    } else {
                                        recentList.add(recentItem)
                                        continue
                                    }
                                }
                                val bodyItem = RoseMemberArtistItem()
                                bodyItem.clientKey = artist.singer_id
                                bodyItem.type = music_type
                                bodyItem.name = artist.singer_name
                                bodyItem.thumbnail = listOf(imageUrl)

                                val bodyData = RoseMemberRatingData()
                                bodyData.artist = bodyItem

                                val call = client.requestRecentCreate(headers, "artist", bodyData)
                                val response = call.execute().body()
                                if (response?.id != null) {
                                    val recentId = response.id!!.toInt()
                                    val recentItem = ArtistRecentItem()
                                    recentItem.id = recentId
                                    recentList.add(recentItem)
                                }
                            } catch (e: IOException) {
                                // skip this artist on network failure
                                continue
                            }
                        }
                    }
                }
                "QOBUZ" -> {
                    // QOBUZ artists are not recorded here: the raw track goes out as a broadcast
                    // extra named "Value". recentList stays empty, so nothing is posted below.
                    val it = Intent()
                    it.action = "com.renmeren.common.ACTION_ROSE_QOBUZ_RECENT_ARTIST_ADD"
                    it.putExtra("Value", item.track)
                    mContext.sendBroadcast(it)
                }
                "TIDAL" -> {
                    val artistList = ArrayList<Artist>()
                    var tidalItem: TidalItems? = null
                    item.track?.let {
                        tidalItem = Util.setTransfromClass(it, TidalItems::class.java)
                    }
                    if (tidalItem != null) {
                        // Prefers the artists list and falls back to the single artist field only
                        // when that list is null or empty.
                        if (tidalItem!!.artists != null && (tidalItem!!.artists?.size ?: 0) > 0) {
                            tidalItem!!.artists?.let { artistList.addAll(it) }
                        } else if (tidalItem!!.artist != null) {
                            tidalItem!!.artist?.let { artistList.add(it) }
                        }
                        if (artistList.size == 0) return@let
                        for (artist in artistList) {
                            val checkItem = RoseMemberRecntCheckItem()
                            checkItem.type = music_type.toString()
                            checkItem.clientKey = artist.id.toString()

                            val checkData = RoseMemberRecentCheckData()
                            checkData.artist = checkItem

                            val checkCall = client.requestRecentCheck(headers, "artist", checkData)
                            try {
                                var imageUrl = ""
                                // Builds the image URL by turning the hyphens of the picture id
                                // into path separators. For example, picture "ab-cd" yields
                                // .../images/ab/cd/750x750.jpg, and a null picture gives an empty
                                // string.
                                imageUrl = if (artist.picture == null) ""
                                else {
                                    val imgUrl = artist.picture?.replace("-", "/")
                                    imgUrl?.let {
                                        "https://resources.tidal.com/images/" + it + "/750x750.jpg"
                                    }?: ""
                                }
                                val checkBody = checkCall.execute().body()
                                if (checkBody?.id != null) {
                                    val recentId = checkBody.id!!.toInt()
                                    val recentItem = ArtistRecentItem()
                                    recentItem.id = recentId

                                    if (imageUrl.isNotEmpty()) {
                                        if (imageUrl == checkBody.thumbnail) {
                                            recentList.add(recentItem)
                                            continue
                                        }
                                    } else {
                                        recentList.add(recentItem)
                                        continue
                                    }
                                }
                                val bodyItem = RoseMemberArtistItem()
                                bodyItem.clientKey = artist.id.toString()
                                bodyItem.type = music_type.toString()
                                bodyItem.name = artist.name
                                bodyItem.thumbnail = listOf(imageUrl)

                                val bodyData = RoseMemberRatingData()
                                bodyData.artist = bodyItem

                                val call = client.requestRecentCreate(headers, "artist", bodyData)
                                val response = call.execute().body()
                                if (response?.id != null) {
                                    val recentId = response.id!!.toInt()
                                    val recentItem = ArtistRecentItem()
                                    recentItem.id = recentId
                                    recentList.add(recentItem)
                                }
                            } catch (e: IOException) {
                                // skip this artist on network failure
                                continue
                            }
                        }
                    }
                }
            }
            // An empty list sends nothing. It can come from a missing track, an unknown tag,
            // QOBUZ, or checks and creates that all failed.
            if (recentList.size == 0) return@let
            val artistData = ArtistRecentData()
            artistData.artistList = recentList

            try {
                // The response is not read and an IOException is ignored, so a failed request is
                // neither retried nor reported.
                client.requestRecentArtist(headers, artistData).execute()
            } catch (e: IOException) {
            }
        }

        return false
    }
}
