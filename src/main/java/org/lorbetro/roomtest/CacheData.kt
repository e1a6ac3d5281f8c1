package org.lorbetro.roomtest

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CacheData(
    var srcPath: String,
    var time: String,
    var state: Int = 0,
    var type: String,
    var currentFormatId: Int = 0
) {
    /**
     * Left at 0, Room assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id = 0
}
