/*
 * Room queries over the CacheData table: lookups by exact srcPath, optionally with type, or by
 * state, plus insert, update and deletes.
 */
package org.lorbetro.roomtest

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface CacheDataDao {
    @get:Query("SELECT * FROM CacheData")
    val all: List<CacheData>?

    @Query("SELECT * FROM CacheData WHERE state = :state")
    fun getAllByStatus(state: Int): List<CacheData>?

    @Query("SELECT * FROM CacheData WHERE srcPath = :searchQuery")
    fun searchCursor(searchQuery: String): Cursor

    /**
     * Matches srcPath exactly; insert has no conflict rule and srcPath is not unique, so one path
     * can return several rows.
     */
    @Query("SELECT * FROM CacheData WHERE srcPath = :searchQuery")
    fun searchData(searchQuery: String): List<CacheData>?

    @Query("SELECT * FROM CacheData WHERE srcPath = :searchQuery AND type = :media")
    fun searchCursor(searchQuery: String, media: String): Cursor
    @Query("DELETE FROM CacheData")
    fun deleteAll()
    @Insert
    fun insert(cacheData: CacheData)

    @Update
    fun update(cacheData: CacheData)

    @Delete
    fun delete(cacheData: CacheData)
    /**
     * Removes a row by key without needing the full entity; an unknown id removes nothing.
     */
    @Query("DELETE FROM CacheData WHERE id = :id")
    fun deleteById(id: Int)
}
