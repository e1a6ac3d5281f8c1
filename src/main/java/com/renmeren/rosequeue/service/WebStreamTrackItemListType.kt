/*
 * Gives Gson the full generic type for deserializing nullable WebStreamTrackItem lists.
 */
package com.renmeren.rosequeue.service

import com.renmeren.rosequeue.data.concerthall.WebStreamTrackItem
import com.google.gson.reflect.TypeToken

internal class WebStreamTrackItemListType : TypeToken<ArrayList<WebStreamTrackItem?>?>()
