/*
 * Provides one lazily built Room database, cache.db, holding the CacheData table at schema version
 * 2. getInstance builds it from the application context on first call and keeps it in a static
 * field, and the 1-to-2 migration adds the currentFormatId column.
 */
package org.lorbetro.roomtest

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [CacheData::class], version = 2)
abstract class CacheDataDatabase : RoomDatabase() {
    abstract fun userDao(): CacheDataDao?

    companion object {
        private var instance: CacheDataDatabase? = null
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL DEFAULT 0 fills existing rows and matches the entity's non-null field
                // with default 0.
                database.execSQL("ALTER TABLE CacheData ADD COLUMN currentFormatId INTEGER NOT NULL DEFAULT 0")
            }
        }
        @Synchronized
        fun getInstance(context: Context?): CacheDataDatabase? {
            if (instance == null) {
                synchronized(CacheDataDatabase::class) {
                    // A null context leaves instance null, so a later call tries the build again.
                    instance = context?.applicationContext?.let {
                        Room.databaseBuilder(
                            it,
                            CacheDataDatabase::class.java,
                            "cache.db"
                        )
                            .addMigrations(MIGRATION_1_2)
                            .build()
                    }
                }
            }
            return instance
        }
    }
}
