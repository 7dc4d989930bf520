/*
 * Sorts orders by date, highest first, by passing b before a to compareValues.
 */
package com.brinevan.yola

import java.util.Comparator

class OrderDateDescending : Comparator<WireOrder> { override fun compare(a: WireOrder, b: WireOrder): Int = compareValues(b.date, a.date) }
