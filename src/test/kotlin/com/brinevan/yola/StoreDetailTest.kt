/*
 * Drives store pages through the UI: adding a sized product, replacing another store's cart from
 * the dialog, buying a chosen size at once, and favourites showing in their tab.
 */
package com.brinevan.yola

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class StoreDetailTest : AppTest() {
    @Test fun sizedProductOtherStoreDialogAndBuyNow() {
        launch(); waitForStores()
        click("برغر البصرة")
        click("برغر لحم كلاسيك")
        click("أضف إلى السلة")   // the first available size, عادي
        // The cart line is the sized product, whose name carries the size in parentheses.
        assertEquals(listOf("برغر لحم كلاسيك (عادي)" to 1), vm.cart.map { it.product.name to it.quantity })
        clickDescription("رجوع")
        click("بيتزا الرافدين")
        click("بطاطا مقلية")
        click("أضف إلى السلة")
        waitFor("سلة من مطعم آخر")
        // Replacing drops the burger line, leaving only the new store's item.
        click("استبدال")
        assertEquals(listOf("بطاطا مقلية"), vm.cart.map { it.product.name })
        click("بيتزا مارغريتا")
        click("وسط")
        click("اشتر الآن")
        waitFor("بيانات التوصيل")
        // Buy now leads to delivery details with the cart holding only the chosen size, at that
        // size's price.
        assertEquals(listOf("بيتزا مارغريتا (وسط)" to 10_000.0), vm.cart.map { it.product.name to it.product.price })
    }

    @Test fun favouritesShowInTheFavoritesTab() {
        launch(); waitForStores()
        click("حلويات السلطان")
        click("الكل")
        clickDescription("مفضلة المتجر")
        clickDescription("مفضلة", 1)   // the second product's heart: كنافة نابلسية
        click("المفضلة")
        waitFor("المتاجر")
        node("حلويات السلطان").assertExists()
        node("كنافة نابلسية").assertExists()
        // Only the favourited product shows, not the store's other product.
        assertFalse(exists("بقلاوة بالفستق"))
    }
}
