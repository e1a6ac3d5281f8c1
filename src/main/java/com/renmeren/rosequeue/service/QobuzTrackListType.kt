/*
 * Gives Gson the full generic type for deserializing nullable QobuzTrack lists.
 */
package com.renmeren.rosequeue.service

import com.renmeren.roseqobuz.data.QobuzTrack
import com.google.gson.reflect.TypeToken

internal class QobuzTrackListType : TypeToken<ArrayList<QobuzTrack?>?>()
