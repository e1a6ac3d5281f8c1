/*
 * Gives Gson the full generic type for deserializing nullable AppleMusicData lists.
 */
package com.renmeren.rosequeue.service

import com.renmeren.rosequeue.data.AppleMusicData
import com.google.gson.reflect.TypeToken

internal class AppleMusicDataListType : TypeToken<ArrayList<AppleMusicData?>?>()
