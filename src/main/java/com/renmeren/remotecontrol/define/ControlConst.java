/*
 * Defines string keys, integer codes and three enums in one constants class. The keys come in
 * several styles (bare words, underscore phrases, and dotted names under "com.renmeren.remote." or
 * "com.renmeren.play."), so two names for the same kind of action need not share a pattern. The
 * only logic is PLAY_TYPE.compare, which maps a media-type string to an enum constant and falls
 * back when it can't. Every String and int field is a compile-time constant, so Java copies its
 * value into each class that uses it; after changing a value, recompile those classes too.
 */
package com.renmeren.remotecontrol.define;

import java.util.Locale;

public class ControlConst {

    private static final int BASE = 0;
    /**
     * DOT is joined into the bar-order keys below. Because both parts are constants, each joined
     * key is still a compile-time constant.
     */
    private static final String DOT = ".";

    public static final String REMOTE_MUSIC_NETWORK_PLAY = "music_network_play";

    public static final String REMOTE_VOLUME_SET = "volume_set";
    public static final String REMOTE_VOLUME_GET = "volume_get";

    public static final String REMOTE_VOLUME = "volume";
    /**
     * These bare keys pair with the prefixed keys further down, e.g. "musicPlay" with
     * "com.renmeren.remote.musicPlay". They also pair with the "_remote" data keys, e.g.
     * "musicPlay_remote". The YouTube data key is "yt_video_remote", not "youtubePlay_remote".
     */
    public static final String REMOTE_MUSIC = "musicPlay";
    public static final String REMOTE_RADIO = "radioPlay";
    public static final String REMOTE_POD_CAST = "podcastPlay";
    public static final String REMOTE_TIDAL = "tidalPlay";
    public static final String REMOTE_TUBE = "youtubePlay";
    public static final String REMOTE_MUSIC_INIT = "music_init";
    public static final String REMOTE_VIDEO_INIT = "video_init";
    public static final String REMOTE_VIDEO_DATA = "video_data";
    public static final String REMOTE_VIDEO_GROUP_DATA = "video_group_data";
    /**
     * This next/previous key carries the full "com.renmeren.remote" package prefix, while sibling
     * keys like REMOTE_MUSIC are bare words. The two styles are not interchangeable.
     */
    public static final String REMOTE_PLAY_NEXT = "com.renmeren.remote.play.next";
    public static final String REMOTE_PLAY_PREV = "com.renmeren.remote.play.prev";


    public static final String REMOTE_SET_AUDIO_TRACK = "set_audio_track";
    public static final String REMOTE_GET_AUDIO_TRACK_LIST = "get_audio_trak_list";
    public static final String REMOTE_SET_SUBTEXT_TRACK_LIST = "set_subtext_track_list";
    public static final String REMOTE_GET_SUBTEXT_TRACK_LIST = "get_subtext_track_list";
    public static final String REMOTE_SET_DELAY_TRACK = "set_delay_track";
    public static final String REMOTE_GET_DELAY_TRACK = "get_delay_track";
    public static final String REMOTE_SET_FAST_MOVE_SEEK = "set_fast_move_seek";

    public static final String REMOTE_META_INFO_SET = "meta_info_set";
    public static final String REMOTE_META_INFO_GET = "meta_info_get";
    public static final String REMOTE_CHECK_SERVER = "check_server";
    public static final String REMOTE_SERVER_UPGRADE = "remote_upgrade";
    public static final String REMOTE_SERVER_VERSION = "1.0.9";
    public static final String REMOTE_GET_VIDEO_SETTING_VALUE = "get_video_setting_value";
    public static final String REMOTE_SET_VIDEO_SETTING_VALUE = "set_video_setting_value";
    public static final String REMOTE_GET_CURRENT_STATE= "get_current_state";
    public static final String REMOTE_GET_CURRENT_PLAY_LIST = "get_current_play_list";
    public static final String REMOTE_MEDIA_LIBRARY = "media_library";
    public static final String REMOTE_NETWORK_SHARE = "remote_network_share";
    public static final String REMOTE_MUSIC_ARTIST = "music_artist";
    public static final String REMOTE_MUSIC_GROUP = "music_group";
    public static final String REMOTE_MUSIC_ALBUM = "music_album";
    public static final String REMOTE_MUSIC_CURRENT_PLAYLIST = "music_current_playlist";
    public static final String REMOTE_MUSIC_CURRENT_PLAYLIST_PLAY = "music_current_playlist_play";
    public static final String REMOTE_MUSIC_CURRENT_PLAYLIST_PLAY_TYPE = "music_current_playlist_only_play";
    public static final String REMOTE_MUSIC_CURRENT_PLAYLIST_MODIFY_TYPE = "music_current_playlist_modify";
    public static final String REMOTE_MUSIC_COMPOSER = "music_composer";
    public static final String REMOTE_MUSIC_GENRE = "music_genre";
    public static final String REMOTE_MUSIC_SEARCH = "music_search";
    public static final String REMOTE_MUSIC_SONG = "music_song";
    /**
     * This key uses dots while its neighbours use underscores. It shares the "music.home." prefix
     * with REMOTE_MUSIC_PLAY_LIST_ADD.
     */
    public static final String REMOTE_MUSIC_RECENT_ADD_ALBUM = "music.home.recent.add.album";

    public static final String REMOTE_MEDIA_LIBRARY_DB_INIT = "media_library_db_init";
    public static final String REMOTE_MEDIA_LIBRARY_ADD_DELETE = "media_library_add_delete";
    public static final String REMOTE_MEDIA_LIBRARY_STORAGE_CHECK_FINISH = "media_library_storage_check_finish";

    public static final String REMOTE_BAR_GET_AUDIO_SOURCE_LINE = "get_audio_source_line";
    public static final String REMOTE_BAR_ORDER = "remote_bar_order";
    /**
     * This evaluates to "remote_bar_order.power_onoff". The prefix is typed again as a literal
     * rather than taken from REMOTE_BAR_ORDER, so editing REMOTE_BAR_ORDER leaves these dotted
     * keys unchanged.
     */
    public static final String REMOTE_BAR_ORDER_POWER_OFF = "remote_bar_order" + DOT + "power_onoff";
    public static final String REMOTE_BAR_ORDER_REBOOT = "remote_bar_order" + DOT + "reboot";
    /**
     * These three join with "_" instead of DOT. A startsWith test on "remote_bar_order." misses
     * them, but a test on "remote_bar_order" alone matches them and every dotted bar-order key.
     */
    public static final String REMOTE_BAR_ORDER_DLNA_RESTART = "remote_bar_order_dlna_restart";
    public static final String REMOTE_BAR_ORDER_AIRPLAY_RESTART = "remote_bar_order_airplay_restart";
    public static final String REMOTE_BAR_ORDER_SLEEP_ON_OFF = "remote_bar_order_sleep_on_off";
    public static final String REMOTE_BAR_ORDER_TIMER = "remote_bar_order" + DOT + "timer";
    public static final String REMOTE_BAR_ORDER_HDMI = "remote_bar_order" + DOT + "hdmi";
    public static final String REMOTE_BAR_ORDER_AUDIO_SOURCE_LINE = "remote_bar_order" + DOT + "audio_source_line";
    public static final String REMOTE_BAR_ORDER_MUTE = "remote_bar_order" + DOT + "mute";
    public static final String REMOTE_BAR_ORDER_HOME = "remote_bar_order" + DOT + "home";
    public static final String REMOTE_BAR_ORDER_BACK = "remote_bar_order" + DOT + "back";

    public static final String REMOTE_BAR_ORDER_SCREEN_OFF = "remote_bar_order" + DOT + "screen_onoff";
    public static final String REMOTE_BAR_ORDER_CLOCK = "remote_bar_order" + DOT + "clock";


    public static final String REMOTE_HDMI_ON_OFF = "hdmi_on_off";

    public static final String REMOTE_GET_ROSE_USER_INFO = "get_rose_user_info";
    public static final String REMOTE_SET_ROSE_USER_INFO = "set_rose_user_info";
    public static final String REMOTE_GET_CONTROL_INFO = "get_control_info";

    /**
     * EXTERNAL_SEARCH and EXTERNAL_PLAY are 10 and 11, just below the play-type codes 12 to 16.
     */
    public static final int EXTERNAL_SEARCH = 10;
    public static final int EXTERNAL_PLAY = 11;


    public static final String REMOTE_EXTERNAL_USB = "external_usb";
    public static final String REMOTE_EXTERNAL_TYPE = "external_usb_type" ;
    public static final String REMOTE_EXTERNAL_GET_MOUNT = "external_usb_get_mount";


    /**
     * These codes run from 17 to 27 and overlap other groups: 22, 23 and 24 are also
     * REMOTE_AUDIO_SOURTYPE_LOCAL, OPTICAL and AUX. A bare int therefore does not tell which group
     * it came from; the group must be known from context.
     */
    public static final int REMOTE_MUSIC_STATE_PLAY_PAUSE_TOGGLE = 17;
    public static final int REMOTE_MUSIC_STATE_NEXT = 18;
    public static final int REMOTE_MUSIC_STATE_PREV = 19;
    public static final int REMOTE_PLAY_MUSIC = 20;
    public static final int REMOTE_PLAY_VIDEO = 21;
    public static final int REMOTE_MUSIC_STATE_SEEKTO = 22;
    public static final int REMOTE_MUSIC_STATE_FAVORIT = 23;
    public static final int REMOTE_MUSIC_STATE_REPEAT = 24;
    public static final int REMOTE_MUSIC_STATE_SHUFFLE = 25;
    public static final int REMOTE_MUSIC_STATE_MUTE = 26;
    public static final int REMOTE_MUSIC_STATE_ROSE_FAVORIT = 27;

    /**
     * SEEK_TO_POSITION is a plain camel-case key, unlike the dotted REMOTE_PLAY_SEEK_TO below.
     */
    public static final String SEEK_TO_POSITION = "seekToPosition";

    /**
     * Each of these prefixed keys is REMOTE_PACKAGE plus "." plus the matching bare key. For
     * example, "com.renmeren.remote" + "." + "musicPlay" gives "com.renmeren.remote.musicPlay". If one
     * side changes, the other has to change with it.
     */
    public static final String REMOTE_MUSIC_PLAY = "com.renmeren.remote.musicPlay";
    public static final String REMOTE_RADIO_PLAY = "com.renmeren.remote.radioPlay";
    /**
     * Its suffix "play.seekto" has no bare key in this class. It follows the
     * "com.renmeren.remote.play." form of REMOTE_PLAY_NEXT and REMOTE_PLAY_PREV.
     */
    public static final String REMOTE_PLAY_SEEK_TO = "com.renmeren.remote.play.seekto";

    public static final String REMOTE_PODCAST_PLAY = "com.renmeren.remote.podcastPlay" ;
    /**
     * This is "com.renmeren.remote." plus REMOTE_TUBE's value "youtubePlay".
     */
    public static final String REMOTE_TUBE_PLAY = "com.renmeren.remote.youtubePlay";

    public static final String REMOTE_TIDAL_PLAY = "com.renmeren.remote.tidalPlay";

    /**
     * The play-control keys use the shorter "com.renmeren.play." prefix, not REMOTE_PACKAGE.
     */
    public static final String REMOTE_PLAY_REPEAT = "com.renmeren.play.repeat";
    public static final String REMOTE_PLAY_SHUFFLE = "com.renmeren.play.shuffle";
    /**
     * "com.renmeren.play.set.shuffle" and "com.renmeren.play.shuffle" share the
     * "com.renmeren.play." prefix, so only an exact comparison tells them apart.
     */
    public static final String REMOTE_PLAY_SET_SHUFFLE = "com.renmeren.play.set.shuffle";
    public static final String REMOTE_PLAY_TOGGLE = "com.renmeren.play.togglepause";
    /**
     * All three toggle keys end in ".togglepause". A suffix test would match REMOTE_PLAY_TOGGLE,
     * the fav key and the rose fav key alike.
     */
    public static final String REMOTE_PLAY_FAV_TOGGLE = "com.renmeren.play.fav.togglepause";
    public static final String REMOTE_PLAY_ROSE_FAV_TOGGLE = "com.renmeren.play.rose.fav.togglepause";


    /**
     * A "music.playlist." prefix test matches get, delete, modify, track.delete and
     * "music.playlist.audioDb.get". It does not match REMOTE_MUSIC_PLAY_LIST_ADD, which lives
     * under "music.home.".
     */
    public static final String REMOTE_MUSIC_PLAY_LIST_GET = "music.playlist.get";
    public static final String REMOTE_MUSIC_PLAY_LIST_DELETE = "music.playlist.delete";
    public static final String REMOTE_MUSIC_PLAY_LIST_ADD = "music.home.playlist.add";
    public static final String REMOTE_MUSIC_PLAY_LIST_MODIFY = "music.playlist.modify";
    public static final String REMOTE_MUSIC_PLAY_LIST_TRACK_DELETE = "music.playlist.track.delete";

    public static final String REMOTE_ALL_PLAY_LIST_GET = "music.all.playlist.get";
    public static final String REMOTE_MUSIC_PLAY_LIST_AUDIODB_GET = "music.playlist.audioDb.get";

    /**
     * These keys are REMOTE_TUBE's value "youtubePlay" followed by ".playlist." and the action.
     */
    public static final String REMOTE_TUBE_PLAY_LIST_GET = "youtubePlay.playlist.get";
    public static final String REMOTE_TUBE_PLAY_LIST_ADD = "youtubePlay.playlist.add";
    public static final String REMOTE_TUBE_PLAY_LIST_DELETE = "youtubePlay.playlist.delete";

    public static final String REMOTE_EXTERNAL_USB_PLAY = "external_usb_play";

    /**
     * The get key says "favs" (plural), while add and delete say "fav". A shared prefix test on
     * "media.album.folder.fav" still matches all three.
     */
    public static final String REMOTE_ALBUM_FAVS_GET = "media.album.folder.favs.get";
    public static final String REMOTE_ALBUM_FAV_ADD = "media.album.folder.fav.add";
    public static final String REMOTE_ALBUM_FAV_DELETE = "media.album.folder.fav.delete";

    public static final String REMOTE_FILE_INFO_GET = "music.file.info.get";
    public static final String REMOTE_DB_FILE_INFO_GET = "music.db_file.info.get";

    public static final String REMOTE_POWER_TYPE = "power_type";
    public static final String REMOTE_DEVICE_CMD = "device_cmd";
    public static final String REMOTE_DEVICE_NAME = "device_name";
    public static final String REMOTE_DEVICE_PIN_CODE = "device_pin_code";
    public static final String REMOTE_DEVICE_STATE_NOTI = "device_state_noti";


    public static final String REMOTE_DEVICE_CONNECTED = "device_connected";
    public static final String REMOTE_DEVICE_PAIRING ="device_pairing" ;
    public static final String REMOTE_DEVICE_DESCONNECTED = "device_disconnected";


    public static final String REMOTE_PLAY_TYPE = "play_type";
    /**
     * These play-type codes are 12, 13, 15 and 16; no constant here holds 14. None of them
     * collides with the other int groups in this class.
     */
    public static final int REMOTE_PLAY_TYPE_REPLACE = 12;
    public static final int REMOTE_PLAY_TYPE_LAST_ADD = 13;
    public static final int REMOTE_PLAY_TYPE_DIRECT_ADD = 15;
    public static final int REMOTE_PLAY_TYPE_CURRENT_PLAY_NEXT_ADD = 16;


    /**
     * These three share the values 22 to 24 with the music-state codes above.
     */
    public static final int REMOTE_AUDIO_SOURTYPE_LOCAL = 22;
    public static final int REMOTE_AUDIO_SOURTYPE_OPTICAL = 23;
    public static final int REMOTE_AUDIO_SOURTYPE_AUX = 24;

    /**
     * The setting codes run from 1 to 3 and sit under the "setting" and "settingPower" keys.
     */
    public static final int SETTING_REBOOT = 1;
    public static final int SETTING_POWER = 2;
    public static final int SETTING_LCD = 3;

    public static final String REMOTE_SETTING = "setting";
    public static final String REMOTE_SETTING_POWER = "settingPower";

    /**
     * The prefixed keys above spell this value out as a literal rather than concatenating
     * REMOTE_PACKAGE. Changing it alone leaves those keys as they were.
     */
    public static final String REMOTE_PACKAGE = "com.renmeren.remote";

    public static final String REMOTE_BR_MUSIC_DATA = "musicPlay_remote";
    public static final String REMOTE_BR_MUSIC_AUDIO_ID = "musicPlay_remote_audio_id";
    public static final String REMOTE_BR_TIDAL_DATA = "tidalPlay_remote";
    public static final String REMOTE_BR_RADIO_DATA = "radioPlay_remote";
    public static final String REMOTE_BR_TUBE_DATA = "yt_video_remote";
    public static final String REMOTE_BR_POD_DATA = "podcastPlay_remote";



    /**
     * This uses the "com.renmeren.play." prefix of the play-control keys, not REMOTE_PACKAGE.
     */
    public static final String PLAY_STATE_REMOTE_GET = "com.renmeren.play.state.remote.get";
    public static final String PLAY_STATE = "play.state";
    public static final String DISPLAY_VALUE_GET = "display_value_get";
    public static final String DISPLAY_VALUE_SET = "display_value_set";



    /**
     * The Tidal keys below are REMOTE_TIDAL's value "tidalPlay" plus "_" and an action, so a
     * "tidalPlay_" prefix test matches all of them and not "tidalPlay_remote"'s neighbours from
     * other services.
     */
    public static final String REMOTE_TIDAL_SET_SESSION_INFO = "tidalPlay_set_session_info";
    public static final String REMOTE_TIDAL_GET_SESSION_INFO = "tidalPlay_get_session_info";

    public static final String REMOTE_TIDAL_SET_QUEUE = "tidalPlay_set_queue";
    public static final String REMOTE_TIDAL_GET_QUEUE = "tidalPlay_get_queue";


    public static final String REMOTE_TIDAL_FAVORIT_STATE_INFO = "tidalPlay_favorit_state_info";

    public static final String REMOTE_TIDAL_CURRENT_PLAYLIST_DELETE = "tidalPlay_current_playlist_delete";
    public static final String REMOTE_TIDAL_CURRENT_PLAYLIST = "tidalPlay_current_playlist";

    public static final  String REMOTE_TIDAL_PLAY_UPDATE = "tidalPlay_play_update";

    public static final  String REMOTE_CURRENT_PLAY_STATE = "current_play_state";

    public static final String REMOTE_MUSIC_TYPE = "music_type";

    /**
     * CURRENT_STATE has no compare helper, so its plain valueOf throws IllegalArgumentException on
     * an unknown name instead of falling back.
     */
    public static enum CURRENT_STATE {
        PLAY,
        PAUSE,
        NEXT,
        PREV,
        REFRESH,
        UPDATE,
        LOADING,
        STOP
    }

    /**
     * compare matches a string against these constant names. Renaming or removing a constant
     * changes which strings map to it, and any input that no longer matches a name falls to
     * NOT_INVAILED.
     */
    public static enum PLAY_TYPE {
        NONE,
        NOT_INVAILED,
        MUSIC,
        VIDEO,
        RADIO,
        FM_TUNER,
        POD,
        BUGS,
        BUGS_MV,
        TIDAL,
        TIDAL_VIDEO,
        TIDAL_REMOTE,
        QOBUZ,
        QOBUZ_CONNECT,
        APPLE_MUSIC,
        DLNA,
        AIRPLAY,
        BT,
        CD,
        INOUT,
        YOUTUBE,
        WEB_PLAY,
        YOUTUBE_ORG,
        ROON,
        SPOTIFY,
        SPOTIFY_REMOTE,
        VIBE,
        VIBE_MV,
        AMAZON_MUSIC,
        ROSE_RADIO,
        DEEZER,
        IHEART_RADIO,
        CONCERT_HALL,
        CONCERT_HALL_VIDEO,
        SYMPHONY,
        EMPTY_PLAYER_VIDEO,
        EMPTY_PLAYER_MUSIC;

        /**
         * compare returns NOT_INVAILED for null or unmatched input. It returns NONE only when the
         * string itself is "none" in any case, so callers can tell "no type given" apart from the
         * explicit NONE.
         */
        public static PLAY_TYPE compare(String mediaType) {
            if (mediaType == null) {
                // The null check has to come first, since toUpperCase on null would throw before
                // the try block is reached.
                return NOT_INVAILED ;
            }

            try {
                // Upper-casing makes the match case-insensitive: "tidal_video" becomes
                // "TIDAL_VIDEO" and maps to TIDAL_VIDEO. Locale.ROOT keeps the mapping the same on
                // every device; under a Turkish default locale "i" would upper-case to a dotted
                // capital and "tidal" would fail to match.
                return valueOf(mediaType.toUpperCase(Locale.ROOT));
            }catch (Exception e) {
                return NOT_INVAILED;
            }
        }
    }

    /**
     * RESPONSE_MESSAGE is a plain enum like CURRENT_STATE, with no string-matching helper.
     */
    public static enum RESPONSE_MESSAGE {
        INSERT,
        DELETE,
        UPDATE,
        ERROR,
        INVALID_VALUE,
        DIRECT,
        SUCCESS,
        LIMIT_CHECK,
        NET_FILE_INFO
    }

}
