package com.renmeren.rosequeue

import org.robolectric.RuntimeEnvironment
import com.renmeren.rosequeue.common.RoseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun manifestApplicationStartsAndReadsItsResources() {
        val app = RuntimeEnvironment.getApplication() as RoseApp
        assertSame(app, RoseApp.getContext().applicationContext)
        assertEquals("Rose Queue", app.getString(R.string.app_name))
    }
}
