/*
 * Suspending wrapper that passes store loading straight to the view model.
 */
package com.brinevan.yola

internal suspend fun loadStores(model: AppViewModel) {
    model.loadStores()
}
