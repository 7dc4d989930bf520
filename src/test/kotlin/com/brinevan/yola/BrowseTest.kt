/*
 * Each test launches against the backend's seed data and checks which stores or products appear or
 * vanish as the user filters, searches, goes back or retries.
 */
package com.brinevan.yola

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Home's ways in: a category list with its pills, a food type, the search box, and back. */
class BrowseTest : AppTest() {
    @Test fun categoryListWithItsPillsAndAFoodType() {
        launch(); waitForStores()
        click("المطاعم")
        waitFor("بيتزا الرافدين")
        assertFalse(exists("حلويات السلطان"))
        node("مشاوي أبو علي").assertExists()
        click("المفتوحة")   // the closed grill goes
        waitGone("مشاوي أبو علي")
        click("المفضلة")   // no favourite yet
        waitFor("لا توجد متاجر مطابقة")
        clickDescription("رجوع")
        click("بيتزا")
        waitFor("بيتزا مارغريتا")
        node("بيتزا الرافدين").assertExists()
        assertFalse(exists("برغر لحم كلاسيك"))
    }

    @Test fun searchFindsAProductAndSaysWhenNothingMatches() {
        launch(); waitForStores()
        val search = compose.onAllNodes(hasSetTextAction())[0]
        search.performTextReplacement("كنافة")
        waitFor("كنافة نابلسية")
        node("المنتجات").assertExists()
        search.performTextReplacement("سوشي")
        waitFor("لا توجد نتائج")
    }

    @Test fun backPopsThenReturnsHome() {
        launch(); waitForStores()
        click("برغر البصرة")
        waitFor("الكل")
        controller.get().onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        // Back from a store page leaves no pushed destination.
        assertEquals(null, vm.currentDest())
        click("السلة")
        assertEquals(ContentTab.CART, vm.selectedTab)
        controller.get().onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        // With nothing pushed, back from another tab returns to the home tab.
        assertEquals(ContentTab.HOME, vm.selectedTab)
    }

    @Test fun retryLoadsTheStoresOnceTheBackendAnswers() {
        // With the backend stopped, the first store load fails and the retry button shows.
        TestBackend.stub.stop()
        try {
            launch()
            waitFor("إعادة المحاولة")
        } finally {
            // Restarted on the same port inside finally, so the base URL the app already holds
            // works again and later tests in the sandbox still have a backend.
            TestBackend.stub.start(TestBackend.port)
        }
        click("إعادة المحاولة")
        waitFor("برغر البصرة")
    }
}
