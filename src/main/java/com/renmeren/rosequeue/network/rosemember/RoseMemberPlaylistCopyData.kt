/*
 * Holds an optional list of Long ids and nothing else.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberPlaylistCopyData() {

    var ids:ArrayList<Long>? = null

}
