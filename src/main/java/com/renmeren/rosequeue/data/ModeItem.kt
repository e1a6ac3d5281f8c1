package com.renmeren.rosequeue.data

/**
 * One entry of a tab's mode menu: its title, the server category id of a dynamic tab (0 for the
 * fixed ones) and the type that chooses the request; selected marks the current entry.
 */
class ModeItem(val name: String?, val id: Int, val type: QueueModeItem.TYPE) {
    var selected = false
        @JvmName("isSelected") get

    constructor(name: String?, type: QueueModeItem.TYPE) : this(name, 0, type)
}
