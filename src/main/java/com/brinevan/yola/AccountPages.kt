/*
 * Maps account page keys to their Arabic screen titles, so callers pass one of these constants and
 * get its heading.
 */
package com.brinevan.yola

object AccountPages {
    const val SETTINGS = "settings"
    const val ADDRESSES = "addresses"
    const val REWARDS = "rewards"
    const val ABOUT = "about"
    const val TERMS = "terms"
    const val SUPPORT = "support"
    const val FEEDBACK = "feedback"
    const val PRIVACY = "privacy"
    const val USER_INFO = "userInfo"

    /**
     * Keys that match no constant fall into the else branch and get an empty title instead of an
     * exception.
     */
    fun title(page: String) = when (page) {
        SETTINGS -> "الإعدادات"
        ADDRESSES -> "عناوين التوصيل"
        REWARDS -> "المكافآت"
        ABOUT -> "حول التطبيق"
        TERMS -> "الشروط و الأحكام"
        SUPPORT -> "مركز المساعدة و الدعم"
        FEEDBACK -> "اقتراحات و شكاوى"
        PRIVACY -> "سياسة الخصوصية"
        USER_INFO -> "معلومات المستخدم"
        else -> ""
    }
}
