/*
 * Holds one listing entry's link, title, length, thumbnail, upload text, short description,
 * uploader details, view count and type labels, all nullable and unset until assigned.
 */
package com.renmeren.rosequeue.data.tube

class NewPipeInfoItem {
    var url:String? = null
    var name:String? = null
    var duration:Long? = null
    var thumbnailUrl:String? = null
    var textualUploadDate:String? = null
    var shortDescription:String? = null
    var uploaderAvatarUrl:String? = null
    var uploaderUrl:String? = null
    var uploaderName:String? = null
    var uploaderVerified:Boolean? = null
    var viewCount:Long? = null
    var streamType:String? = null
    var infoType:String? = null
}
