package com.brinevan.yola

import org.junit.Test

class StartTest : AppTest() {
    @Test fun homeShowsTheStandInStores() {
        launch()
        waitFor("برغر البصرة")
        node("جميع المتاجر").assertExists()
        node("حلويات السلطان").assertExists()
    }
}
