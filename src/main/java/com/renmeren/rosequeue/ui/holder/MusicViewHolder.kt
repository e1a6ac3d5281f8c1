/*
 * Binds a queue row for a library or direct-file song. onUpdate converts the row's raw track into
 * MusicPlayListItemData, shows the check or move icon for the queue state, then fills title,
 * artist and cover art through Glide with a default drawable. The other helpers load art by album
 * index, pick re-encoded text, or format a song count with one shared formatter buffer.
 */
package com.renmeren.rosequeue.ui.holder

import android.annotation.SuppressLint
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE.DELETE
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE.MODIFY
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE.PLAYLIST
import com.renmeren.rosequeue.utils.Util
import java.util.Formatter
import java.util.Locale

class MusicViewHolder constructor(itemView: View, listener: ViewHolder.OnClickListener)
    : ViewHolder(itemView, listener) {
    /**
     * Scratch buffer behind sFormatter; makeGenreLabel clears it before each format, so no text
     * from an earlier call is carried over.
     */
    private val sFormatBuilder = StringBuilder()
    private val sFormatter = Formatter(sFormatBuilder, Locale.getDefault())

    @SuppressLint("SetTextI18n")
    fun onUpdate(trackItem: RoseTrackItem, pState: STATE) {
        val tr = trackItem.track

        // When track is null the whole block is skipped, and the views keep what an earlier bind
        // set.
        val item =
                if (tr != null)
                    Util.setTransfromClass(tr, MusicPlayListItemData::class.java)
                else
                    null

        item?.let {
            // Both icons are hidden first so a reused row never keeps an icon from another state;
            // DELETE and PLAYLIST then show the check, and MODIFY shows the move handle.
            ivCheck?.visibility = View.GONE
            ivMove?.visibility = View.GONE

            when(pState) {
                DELETE, PLAYLIST -> {
                    ivCheck?.visibility = View.VISIBLE
                }

                MODIFY -> {
                    ivMove?.visibility = View.VISIBLE
                }

                else -> {}
            }

            var artist: String? = null
            var album_art: String = ""

            if (!it.isDirect) {
                it.mMusicSongInfo?.let { musicInfo ->
                    title!!.let { title ->
                        title.setText(musicInfo.title)
                    }
                    artist = musicInfo.artist
                    // Library songs get art from a local HTTP server keyed by album_art; direct
                    // files use their own thumbnail string instead.
                    album_art = "http://127.0.0.1:8000/v1/albumarts/" + musicInfo.album_art
                }
            } else {
                it.mDirectFileInfo.let { dInfo ->
                    title?.let { title ->
                        title.setText(dInfo?.name)
                    }

                    album_art = dInfo?.thumbnail ?: ""
                    artist = dInfo?.artist
                }
            }

            iv?.let { iv ->
                Glide.with(itemView.context)
                        .load(album_art)
                        .thumbnail(0.2f)
                        .placeholder(R.drawable.music_ic_def_45)
                        .error(R.drawable.music_ic_def_45)
                        .into(iv)
            }

            // A missing artist or the media store's unknown marker becomes the localized
            // unknown-artist text, which keeps the later non-null assertion from failing.
            if (artist == null || artist == MediaStore.UNKNOWN_STRING) {
                artist = itemView.context.getString(R.string.unknown_artist_name)
            }

            artistNm?.let { artistNm ->
                artistNm.text = artist!!
            }
        }
    }

    /**
     * Shows the Util.ChangeCharsetEucKR result when it is non-null and not the unknown marker;
     * otherwise it shows originalTxt.
     */
    fun checkCharsetEuckr(pView: TextView?, charset: String?, originalTxt: String) {
        var string = originalTxt
        val chagedCharset = Util.ChangeCharsetEucKR(charset)
        if (chagedCharset != null && chagedCharset != MediaStore.UNKNOWN_STRING) {
            string = chagedCharset
        }
        pView?.text = string
    }

    fun updateThumbNail(artIndex: Long) {
        // An artIndex of -1 loads the default drawable directly instead of an album-art URI.
        iv?.let { iv ->
            Glide.with(itemView.context)
                    .load(if (artIndex == -1L) R.drawable.music_ic_def_45 else Util.getMusicAlbumImgUri(artIndex))
                    .thumbnail(0.2f)
                    .placeholder(R.drawable.music_ic_def_45)
                    .error(R.drawable.music_ic_def_45)
                    .into(iv)
        }
    }

    fun makeGenreLabel(numsongs: Int, isUnknown: Boolean): String {
        val builder = StringBuilder()

        val r = itemView.context.resources
        // A count of zero or less gives an empty label; for 3 the plural pattern chosen for 3 is
        // formatted with 3.
        if (numsongs > 0) {
            val songs_fmt = r.getQuantityText(R.plurals.Nsongs, numsongs)
                    .toString()
            sFormatBuilder.setLength(0)
            sFormatter.format(songs_fmt, numsongs)
            builder.append(sFormatBuilder)
        }

        return builder.toString()
    }
}
