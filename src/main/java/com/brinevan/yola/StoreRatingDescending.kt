/*
 * Sorts stores by rating, highest first, by reversing the compareValues arguments.
 */
package com.brinevan.yola

import java.util.Comparator

class StoreRatingDescending : Comparator<WireStore> { override fun compare(a: WireStore, b: WireStore): Int = compareValues(b.rating, a.rating) }
