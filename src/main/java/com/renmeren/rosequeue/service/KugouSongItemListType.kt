/*
 * Gives Gson the full generic type for deserializing nullable KugouSongItem lists.
 */
package com.renmeren.rosequeue.service

import com.renmeren.rosequeue.data.kugou.KugouSongItem
import com.google.gson.reflect.TypeToken

internal class KugouSongItemListType : TypeToken<ArrayList<KugouSongItem?>?>()
