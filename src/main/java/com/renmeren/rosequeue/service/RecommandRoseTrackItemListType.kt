/*
 * Gives Gson the full generic type for deserializing nullable RoseTrackItem lists.
 */
package com.renmeren.rosequeue.service

import com.renmeren.rosequeue.data.RoseTrackItem
import com.google.gson.reflect.TypeToken

class RecommandRoseTrackItemListType : TypeToken<ArrayList<RoseTrackItem?>?>()
