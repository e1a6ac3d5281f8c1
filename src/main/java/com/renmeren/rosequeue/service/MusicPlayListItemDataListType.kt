/*
 * Gives Gson the full generic type for deserializing nullable MusicPlayListItemData lists.
 */
package com.renmeren.rosequeue.service

import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.google.gson.reflect.TypeToken

internal class MusicPlayListItemDataListType : TypeToken<ArrayList<MusicPlayListItemData?>?>()
