/*
 * Orders stores by rating, highest first, by swapping compareValues' arguments.
 */
package com.brinevan.yola

private class RatingDescendingComparator : Comparator<WireStore> {
    override fun compare(a: WireStore, b: WireStore): Int {
        return compareValues(b.rating, a.rating)
    }
}
