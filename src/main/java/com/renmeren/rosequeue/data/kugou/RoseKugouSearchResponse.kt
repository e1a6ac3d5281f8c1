/*
 * Adds a nullable search payload to the inherited status and error fields.
 */
package com.renmeren.rosequeue.data.kugou

class RoseKugouSearchResponse : RoseKugouResponseState(){
    var data: KugouSearchData? = null
}
