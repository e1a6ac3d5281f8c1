/*
 * Gives Gson the full generic type for deserializing nullable RoseMemberTrackItem lists.
 */
package com.renmeren.rosequeue.service

import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.google.gson.reflect.TypeToken

internal class RoseMemberTrackItemListType : TypeToken<ArrayList<RoseMemberTrackItem?>?>()
