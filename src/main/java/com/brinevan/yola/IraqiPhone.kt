/*
 * Keeps only the digits, removes at most one 00964 or 964 prefix and then every leading zero, and
 * prefixes +964; input with no digits gives just "+964".
 */
package com.brinevan.yola

/**
 * The one form the backend knows an Iraqi mobile number by: "+964" and the ten national digits
 * (7XXXXXXXXX). What a user types may carry +964, 00964 or a trunk 0, spaces or symbols:
 * "0790 123 4567", "+964 790-123-4567" and "7901234567" all give "+9647901234567".
 */
fun normalizeIraqiPhoneCanonical(phone: String): String {
    var digits = phone.filter { it.isDigit() }
    if (digits.startsWith("00964")) digits = digits.removePrefix("00")
    if (digits.startsWith("964")) digits = digits.removePrefix("964")
    digits = digits.trimStart('0')
    return "+964$digits"
}
