/*
 * Gives Gson the QueueService.ModePlayer type through a TypeToken subclass.
 */
package com.renmeren.rosequeue.utils

import com.renmeren.rosequeue.service.QueueService
import com.google.gson.reflect.TypeToken

class ModePlayerTypeToken internal constructor() : TypeToken<QueueService.ModePlayer>()
