/*
 * Sealed login failures; each subclass hands a fixed Arabic message to Exception.
 */
package com.brinevan.yola

/** أخطاء تسجيل الدخول. */
sealed class AuthException(message: String) : Exception(message) {
    class InvalidPhone : AuthException("رقم الهاتف غير صحيح")
    class WrongOtp : AuthException("رمز التحقق خاطئ")
    class Network : AuthException("تعذر الاتصال بالخادم")
}
