/*
 * Renders the shopping cart from an AppViewModel's state: a heading, then either an empty-cart
 * placeholder or a scrollable list of cart lines above a pinned summary panel. Each row passes
 * quantity changes back to the view model through increment and decrement, so the screen keeps no
 * state of its own. The summary shows cartTotal, deliveryFee and checkoutTotal exactly as the view
 * model supplies them, formatted with dinars(). Its button pushes the checkout destination.
 */
package com.brinevan.yola

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CartScreen(vm: AppViewModel) {
    Column(Modifier.fillMaxSize().background(YolaColors.background)) {
        Text("السلة", Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp),
            color = YolaColors.textDark, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // When the cart has no items, the totals panel and the checkout button are not composed at
        // all, so checkout cannot be started from this screen with an empty cart.
        if (vm.cart.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("🛒", fontSize = 52.sp)
                    Text("السلة فارغة", color = YolaColors.textDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("ابدأ بإضافة منتجات من المتاجر", color = YolaColors.textSecondary, fontSize = 13.sp)
                }
            }
        } else {
            // weight(1f) gives the list only the height left over after the heading and the
            // summary Surface, which keeps the summary fixed at the bottom while the lines scroll.
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Rows are addressed by position only, and each index looks up vm.cart[i] when
                // that row is composed.
                items(vm.cart.size) { i -> CartItemRow(vm, vm.cart[i]) }
            }
            Surface(color = YolaColors.surface, shadowElevation = 6.dp) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // All three amounts come from the view model and nothing here adds the fee to
                    // the subtotal, so any change to how the total is computed belongs there.
                    TotalRow("المبلغ الفرعي", vm.cartTotal)
                    TotalRow("أجرة التوصيل", vm.deliveryFee)
                    Row(verticalAlignment = Alignment.CenterVertically) { Text("المجموع الكلي", color = YolaColors.textSecondary, fontSize = 13.sp)
                        Spacer(Modifier.weight(1f))
                        Text(vm.checkoutTotal.dinars(), color = YolaColors.textDark, fontSize = 19.sp, fontWeight = FontWeight.Bold) }
                    PrimaryButton("متابعة الطلب") { vm.push(Dest.Checkout) }
                }
            }
        }
    }
}

@Composable
private fun TotalRow(label: String, value: Double) {
    // The weighted Spacer pushes the amount to the edge opposite the label.
    Row(verticalAlignment = Alignment.CenterVertically) { Text(label, color = YolaColors.textSecondary, fontSize = 12.sp); Spacer(Modifier.weight(1f))
        Text(value.dinars(), color = YolaColors.textDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
}

@Composable
private fun CartItemRow(model: AppViewModel, item: CartItem) {
    YolaCard(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(44.dp).clip(RoundedCornerShape(10.dp)).background(YolaColors.background), contentAlignment = Alignment.Center) {
                YolaImage(item.product.imageName, item.product.emojiOrDefault, Modifier.size(44.dp), 24)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(item.product.name, color = YolaColors.textDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(4.dp))
                Text(item.product.price.dinars(), color = YolaColors.textSecondary, fontSize = 12.sp)
            }
            // The stepper only displays item.quantity, and both callbacks hand the whole CartItem
            // to the view model, which owns the actual change.
            QuantityStepper(item.quantity, { model.decrement(item) }, { model.increment(item) })
        }
    }
}
