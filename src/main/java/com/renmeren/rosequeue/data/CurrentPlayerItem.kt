package com.renmeren.rosequeue.data

/*
* current queue list mode type
* */

class CurrentPlayerItem(var mode : String, var mPosition : Int) {
}
