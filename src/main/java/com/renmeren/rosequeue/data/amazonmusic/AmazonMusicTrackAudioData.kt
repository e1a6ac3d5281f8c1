package com.renmeren.rosequeue.data.amazonmusic

/**
 * A track's audio description; no code reads any of its fields, so it holds none.
 */
class AmazonMusicTrackAudioData
