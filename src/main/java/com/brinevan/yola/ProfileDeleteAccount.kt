/*
 * Deletes the account and sets deleteError to true whenever deleteAccount returns false.
 */
package com.brinevan.yola

import androidx.compose.runtime.MutableState

internal suspend fun deleteAccountAndReport(model: AppViewModel, deleteError: MutableState<Boolean>) {
    val deleted = model.deleteAccount()
    deleteError.value = !deleted
}
