package org.lorbetro.roomtest

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class CacheDataDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()

    // The database is a process-wide singleton; each test has its own data folder.
    @Before
    fun forgetInstance() {
        CacheDataDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    // Room refuses queries on the main thread, as the music cache's coroutines do too.
    private fun <T> onDbThread(block: () -> T): T =
        Executors.newSingleThreadExecutor().run { submit(block).get().also { shutdown() } }

    @Test
    fun versionOneCacheDbKeepsItsRowsWithFormatZero() {
        val file = context.getDatabasePath("cache.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE `CacheData` (`srcPath` TEXT NOT NULL, `time` TEXT NOT NULL, `state` INTEGER NOT NULL, `type` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("INSERT INTO CacheData VALUES ('12345', '0', 2, 'TIDAL', 7)")
            it.version = 1
        }
        val dao = CacheDataDatabase.getInstance(context)!!.userDao()!!
        val row = onDbThread { dao.searchData("12345")!!.single() }
        assertEquals(listOf(7, 2, 0), listOf(row.id, row.state, row.currentFormatId))
    }
}
