/*
 * Renders the fixed text pieces of the account screen: a phone country-code prefix and the Arabic
 * labels for deleting the account, whose warning says personal data is erased while order history
 * stays archived without identity.
 */
package com.brinevan.yola

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun AccountScreenCountryCodeText() {
    // The prefix is a constant string, so nothing here reads the user's actual country.
    Text(
        text = "🇮🇶 +964",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 16.dp),
        color = YolaColors.textDark,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
internal fun AccountScreenDeleteAccountTitle() {
    Text("حذف الحساب", fontWeight = FontWeight.Bold)
}

@Composable
internal fun AccountScreenDeleteWarningText() {
    Text(
        text = "سيتم حذف بياناتك الشخصية (الاسم، الرقم، العناوين، المفضلة) نهائياً ولا يمكن التراجع. سجل الطلبات يبقى مؤرشفاً بدون هويتك."
    )
}

/**
 * Declared on RowScope, so it can only be called inside a Row; the body does not use the scope.
 */
@Composable
internal fun RowScope.AccountScreenConfirmDeleteButton() {
    Text(
        "نعم، احذف حسابي",
        color = YolaColors.red,
        fontWeight = FontWeight.Bold
    )
}

@Composable
internal fun RowScope.AccountScreenCancelButton() {
    Text("إلغاء")
}
