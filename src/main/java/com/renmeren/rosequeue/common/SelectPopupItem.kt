package com.renmeren.rosequeue.common

/**
 * One row of a selection popup: the text shown and the menu code that choosing it stands for.
 */
class SelectPopupItem @JvmOverloads constructor(val title: String, val menuIndex: Int = 0)
