/*
 * Gives Gson the full generic type for deserializing nullable YouTubeVideo lists.
 */
package com.renmeren.rosequeue.service

import com.renmeren.rosequeue.data.YouTubeVideo
import com.google.gson.reflect.TypeToken

internal class YouTubeVideoListType : TypeToken<ArrayList<YouTubeVideo?>?>()
