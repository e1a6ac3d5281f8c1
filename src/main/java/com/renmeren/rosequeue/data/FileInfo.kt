/*
 * Describes one file entry with name, path, address, thumbnails and boolean source flags. Fields
 * declared var can change, while val fields keep their declared empty or false defaults in Kotlin
 * code.
 */
package com.renmeren.rosequeue.data

class FileInfo {
    var album: String? = null
    var albumKey: String? = null
    var id: String = ""
    var name: String = ""
    var path: String = ""
    val ext: String = ""
    var ip: String = ""
    val pw: String = ""
    val isDir = false
    val smbParamPath = ""
    val rcloneServe = ""
    var thumbnail: String = ""
    var directThumbnail: String = ""
    val isUp = false
    val isCloud = false
    var isServer = false
    var isFile = false
    var isDlna = false
    val isShare = false
    var artist: String? = null
    var duration: String? = null
}
