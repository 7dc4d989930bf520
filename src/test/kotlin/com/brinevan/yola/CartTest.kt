/*
 * Adds a grocery product, steps its quantity in the cart, and checks the model's count along with
 * the subtotal, delivery fee and total shown.
 */
package com.brinevan.yola

import org.junit.Assert.assertEquals
import org.junit.Test

class CartTest : AppTest() {
    @Test fun stepperTotalsAndTabBadge() {
        launch(); waitForStores()
        click("أسواق النخيل")
        click("خبز صمون")
        click("أضف إلى السلة")
        assertEquals(1, vm.cartCount)   // the tab's badge count (the bar clears its icons' semantics)
        click("السلة")
        click("+")
        waitFor("2")
        assertEquals(2, vm.cartCount)
        waitFor("2,000 د.ع")   // subtotal
        waitFor("1,000 د.ع")   // the grocery's delivery fee
        waitFor("3,000 د.ع")   // total
        // Two decrements from 2 remove the line and leave the cart empty.
        click("−"); click("−")
        waitFor("السلة فارغة")
        assertEquals(0, vm.cartCount)
    }
}
