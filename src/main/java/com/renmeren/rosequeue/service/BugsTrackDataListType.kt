/*
 * Gives Gson the full generic type for deserializing nullable BugsTrackData lists.
 */
package com.renmeren.rosequeue.service

import com.renmeren.rosequeue.data.bugs.BugsTrackData
import com.google.gson.reflect.TypeToken

internal class BugsTrackDataListType : TypeToken<ArrayList<BugsTrackData?>?>()
