/*
 * Gives Gson the full generic type for deserializing nullable TidalItems lists.
 */
package com.renmeren.rosequeue.service

import com.renmeren.rosequeue.data.tidal.TidalItems
import com.google.gson.reflect.TypeToken

internal class TidalItemsListType : TypeToken<ArrayList<TidalItems?>?>()
