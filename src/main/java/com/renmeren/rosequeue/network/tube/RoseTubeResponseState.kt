package com.renmeren.rosequeue.network.tube

import com.renmeren.rosequeue.network.rosemember.RoseResponseState

/**
 * Answer of the Tube web API; result, code and message come from RoseResponseState.
 */
class RoseTubeResponseState : RoseResponseState()
