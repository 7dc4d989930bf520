package com.brinevan.yola

/** أخطاء تسجيل الدخول. */
sealed class AuthException(message: String) : Exception(message) {
    /**
     * Each subclass fixes its own message, so message is never null for these.
     */
    class InvalidPhone : com.brinevan.yola.AuthException("رقم الهاتف غير صحيح")
    class WrongOtp : com.brinevan.yola.AuthException("رمز التحقق خاطئ")
    class Network : com.brinevan.yola.AuthException("تعذر الاتصال بالخادم")
}
