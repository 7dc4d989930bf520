/*
 * Checks that the box order button stays disabled until every required field is filled, including
 * what is being sent. It then checks that the placed order reaches the backend with the
 * handedToDriver status.
 */
package com.brinevan.yola

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import org.junit.Assert.assertEquals
import org.junit.Test

class BoxTest : AppTest() {
    @Test fun sentOnceEveryRequiredFieldIsFilled() {
        launch(); waitForStores()
        val token = signIn()
        click("باكس")
        waitFor("اطلب مندوب")
        type("أقرب نقطة دالة (مثال: قرب الجامع الكبير)", "سوق الشورجة")
        type("رقم هاتف المرسل", "07701234567")
        type("أقرب نقطة دالة للمستلم", "حي الجامعة")
        node("اطلب مندوب").assertIsNotEnabled()   // what is sent is still empty
        type("شنو الأمانة؟ (مثال: كيس ملابس، أوراق…)", "أوراق")
        node("اطلب مندوب").assertIsEnabled()
        click("اطلب مندوب")
        waitFor("تم إرسال الطلب ✅")
        val order = vm.orders.first()
        assertEquals("توصيل باكس 📦", order.title)
        // toString of a JSON string keeps its quotes, hence the escaped quotes in the expected
        // value.
        assertEquals("\"handedToDriver\"", TestBackend.order(order.id, token)["status"].toString())
    }
}
