/*
 * Holds a single nullable realType string, null until assigned.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseRealTypeInfo {
    var realType: String? = null
}
