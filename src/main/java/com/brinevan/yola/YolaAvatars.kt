/*
 * Fixed, ordered list of emoji avatar choices.
 */
package com.brinevan.yola

object YolaAvatars {
    /**
     * The last entry is a zero-width-joiner sequence, so it spans several chars.
     */
    val all = listOf("👨", "🧔", "👩", "🧕", "👦", "🧑", "👧", "👱\u200D♀️")
}
