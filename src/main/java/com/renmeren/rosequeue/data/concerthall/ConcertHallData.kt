/*
 * Empty class with no properties or methods, so instances carry no data.
 */
package com.renmeren.rosequeue.data.concerthall

class ConcertHallData {
}
