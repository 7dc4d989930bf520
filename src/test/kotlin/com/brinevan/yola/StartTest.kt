/*
 * Launches the app and checks that Home lists the backend's stores and that the launcher icon and
 * background colour resolve from the packaged resources.
 */
package com.brinevan.yola

import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class StartTest : AppTest() {
    @Test fun homeShowsTheStandInStores() {
        val activity = launch()
        waitFor("برغر البصرة")
        node("جميع المتاجر").assertExists()
        node("حلويات السلطان").assertExists()
        // The checked-in R.java's ids name the packaged resources.
        assertNotNull(ContextCompat.getDrawable(activity, R.mipmap.ic_launcher))
        assertNotNull(ContextCompat.getDrawable(activity, R.drawable.ic_launcher_foreground))
        assertEquals(0xFF0A8C80.toInt(), ContextCompat.getColor(activity, R.color.ic_launcher_background))
    }
}
