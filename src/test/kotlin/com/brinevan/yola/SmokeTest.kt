package com.brinevan.yola

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun starts() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.onNodeWithText("الحساب").assertExists()
    }
}
