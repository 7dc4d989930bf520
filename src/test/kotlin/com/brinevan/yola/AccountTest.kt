/*
 * Drives the account screens through the UI and checks the outcome in the model, in the static
 * auth token and on the test backend. The tests cover phone sign-in with code and profile, editing
 * user info and addresses, logout, account deletion, and restoring state in a new activity and
 * model.
 */
package com.brinevan.yola

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountTest : AppTest() {
    @Test fun signInWithPhoneCodeAndName() {
        launch(); waitForStores()
        click("الحساب")
        // The first attempt, without the leading zero, must bring up the invalid-number message
        // before the field is retyped.
        type("7901234567", "0790")
        click("إرسال الرمز")
        waitFor("رقم الهاتف غير صحيح")
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("0790 123 4567")
        click("إرسال الرمز")
        waitFor("الرمز للاختبار: ", substring = true)
        // The code is shown on screen for testing and must match the one the model holds.
        node("الرمز للاختبار: ${vm.pendingOTP}").assertExists()
        // The spaced local number is kept in canonical form: spaces removed, the leading 0 dropped
        // and +964 put in front.
        assertEquals("+9647901234567", vm.pendingPhone)
        type("0000", vm.pendingOTP)
        click("تحقق ودخول")
        waitFor("مرحباً بك في يولده")
        type("اكتب اسمك هنا", "علي")
        type("مثال: قرب الجامع الكبير", "قرب المدرسة")
        click("متابعة")
        waitFor("تسجيل الخروج")
        node("علي").assertExists()
        assertEquals("قرب المدرسة", vm.savedAddresses.single().landmark)
    }

    @Test fun userInfoSavedAndAnAddressAddedThenDeleted() {
        launch(); waitForStores(); signIn("سارة")
        click("الحساب")
        click("معلومات المستخدم")
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("سارة علي")
        click("أنثى")
        click("حفظ")
        waitFor("تم الحفظ ✓")
        // Picking the "أنثى" option is stored as the gender value female.
        assertEquals("سارة علي" to "female", vm.currentUser!!.displayName to vm.currentUser!!.gender)
        clickDescription("رجوع")
        click("عناوين التوصيل")
        waitFor("لا توجد عناوين محفوظة")
        type("البيت، العمل...", "البيت")
        type("مثل: كنار مسجد القرية", "قرب الجسر")
        click("إضافة عنوان")
        waitFor("البيت")
        assertEquals("قرب الجسر", vm.savedAddresses.single().landmark)
        click("حذف")
        waitFor("لا توجد عناوين محفوظة")
        assertTrue(vm.savedAddresses.isEmpty())
    }

    @Test fun logoutEndsTheSession() {
        launch(); waitForStores(); signIn()
        click("الحساب")
        click("تسجيل الخروج")
        waitFor("تسجيل الدخول")
        assertFalse(vm.isLoggedIn)
        assertNull(YolaApiFactory.authToken)
    }

    @Test fun deleteAccountRemovesItOnTheStandIn() {
        launch(); waitForStores()
        val token = signIn()
        click("الحساب")
        click("حذف الحساب نهائياً")
        click("نعم، احذف حسابي")
        waitFor("تسجيل الدخول")
        // After deletion the old token authorises nothing: a second delete with it gets 401.
        assertEquals(401, TestBackend.call("DELETE", "auth/me", token = token).first)
    }

    @Test fun stateIsRestoredByANewActivityAndModel() {
        launch(); waitForStores()
        val token = signIn("منى")
        click("بيتزا الرافدين")
        clickDescription("مفضلة المتجر")
        click("بطاطا مقلية")
        click("أضف إلى السلة")
        click("الحساب")
        click("الإعدادات")
        // Turns the only toggle in settings off; the checks after relaunch expect it to stay off.
        compose.onNode(isToggleable()).performClick()
        // Clearing the static token before relaunch means the equality below proves the token was
        // restored from saved state and not left over in memory.
        YolaApiFactory.authToken = null
        relaunch()
        assertEquals(token, YolaApiFactory.authToken)
        assertEquals(1, vm.cartCount)
        assertTrue(vm.isFavoriteStore("s-pizza"))
        assertFalse(vm.notificationsEnabled)
        click("الحساب")
        waitFor("منى")
        click("الإعدادات")
        compose.onNode(isToggleable()).assertIsOff()
    }
}
