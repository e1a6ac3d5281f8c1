/*
 * Shared compile-time constants: app identifiers, a desktop browser user-agent string, numeric
 * source codes in LIBRE_TYPE, and model identifiers. Nothing is computed at run time. Java inlines
 * static final String and int constants into every class that reads them, so a changed value only
 * reaches those classes once they are recompiled too. Lookups are by exact value, which makes the
 * text of each constant part of any exchange that uses it.
 */
package com.renmeren.common;

public class Const {

    //App ID
    public static final String VIBE = "VIBE";
    /**
     * Each app ID's value is its constant's name letter for letter, as with VIBE above. String
     * equals is case-sensitive, so a received "music" would not match MUSIC.
     */
    public static final String MUSIC = "MUSIC";
    public static final String BUGS = "BUGS";
    public static final String BUGS_MV = "BUGS_MV";
    public static final String SYMPHONY = "SYMPHONY";
    public static final String SYMPHONY_PREMIUM = "SYMPHONY_PREMIUM";
    public static final String FM_TUNER = "FM_TUNER";
    public static final String TIDAL = "TIDAL";
    public static final String TIDAL_VIDEO = "TIDAL_VIDEO";
    public static final String QOBUZ = "QOBUZ";
    public static final String QOBUZ_CONNECT = "QOBUZ_CONNECT";
    public static final String APPLE_MUSIC = "APPLE_MUSIC";
    public static final String LIBRE = "LIBRE";
    public static final String INOUT = "INOUT";
    public static final String SPOTIFY = "SPOTIFY";
    public static final String SPOTIFY_REMOTE = "SPOTIFY_REMOTE";
    public static final String DLNA = "DLNA";
    public static final String POD = "POD";
    public static final String AIRPLAY = "AIRPLAY";
    public static final String YOUTUBE = "YOUTUBE";
    public static final String KUGOU = "KUGOU";
    public static final String VIDEO = "VIDEO";
    public static final String CD = "CD";
    public static final String RADIO = "RADIO";
    public static final String BT = "BT";
    public static final String AMAZON_MUSIC = "AMAZON_MUSIC";
    public static final String CONCERT_HALL = "CONCERT_HALL";
    public static final String CONCERT_HALL_VIDEO = "CONCERT_HALL_VIDEO";
    public static final String ROSE_RADIO = "ROSE_RADIO";
    public static final String ROON = "ROON";
    public static final String HQ_PLAYER = "HQ_PLAYER";

    /**
     * These two follow the same name-equals-value pattern as the app IDs, spelling included, so a
     * received "NOT_INVAILED" matches this constant exactly.
     */
    public static final String NOT_INVAILED = "NOT_INVAILED";
    public static final String NONE = "NONE";

    //UA
    public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; rv:91.0) Gecko/20100101 Firefox/91.0";


    /**
     * Source codes are decimal strings running from "0" to "31" with no gaps. Because they are
     * strings rather than ints, only the exact text matches. For example "05" does not equal USB's
     * "5", and numeric order is lost when sorting. This is an inner class, not a static nested
     * one, but it holds only compile-time constants, so it is read as Const.LIBRE_TYPE.USB without
     * any instance.
     */
    public class LIBRE_TYPE {
        public static final String NO_SOURCE       = "0";
        public static final String AIRPLAY         = "1";
        public static final String DMR             = "2";
        public static final String DMP             = "3";
        public static final String SPOTIFY         = "4";
        public static final String USB             = "5";
        public static final String SDCARD          = "6";
        public static final String MELON           = "7";
        public static final String V_TUNER         = "8";
        public static final String TUNE_IN         = "9";
        public static final String MIRACAST        = "10";
        public static final String PLAYLIST        = "11";
        public static final String DDMS_SLAVES     = "12";
        public static final String AUXIN           = "13";
        public static final String LINE_IN_DDMS    = "14";
        public static final String LINE_IN_GENERIC = "15";
        public static final String IPOD            = "16";
        public static final String DIRECT_URL      = "17";
        public static final String Q_PLAY          = "18";
        public static final String BLUETOOTH       = "19";
        public static final String RESERVED        = "20";
        public static final String DEEZER          = "21";
        public static final String TIDAL           = "22";
        public static final String FAVORITES       = "23";
        public static final String CAST            = "24";
        public static final String EXTERNAL        = "25";
        public static final String RTSP            = "26";
        public static final String ROON            = "27";
        public static final String ALEXA           = "28";
        public static final String IOT             = "29";
        public static final String AIRABLE         = "30";
        public static final String QOBUZ_CONNECT   = "31";
    }

    /**
     * Unlike the MODEL_ strings below, these are int codes (2 and 3), so they compare with ==
     * rather than equals.
     */
    public class KEVIC_MODEL {
        public static final int MS5200 = 2;
        public static final int EMP1202 = 3;
    }
    /**
     * The value here is "CT5200", not the text in the constant's name. Code that compares model
     * strings must use this value.
     */
    public static final String MODEL_MS5200 = "CT5200";
    public static final String MODEL_RS130 = "RS130";
    public static final String MODEL_RS150 = "RS150";
    public static final String MODEL_RS250 = "RS250";
    public static final String MODEL_RS201 = "RS201";
    public static final String MODEL_RS520 = "RS520";
}
