/*
 * Holds a menu entry's label and its selection flag, which is false unless given.
 */
package com.renmeren.rosequeue.ui.adapter

class ModeMenu(name: String, isSelected: Boolean = false) {
    var name = name
    var isSelected = false

    init {
        this.isSelected = isSelected
    }
}
