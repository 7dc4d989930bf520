/*
 * Lists the user's favorites from the view model: favorited stores sorted by descending rating,
 * then favorited products each paired with its store, in one lazy column under a title. Any row
 * tap opens that store's detail.
 */
package com.brinevan.yola

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun FavoritesScreen(vm: AppViewModel) {
    // sortedByDescending is stable, so stores with equal ratings keep the view model's order.
    val stores = vm.stores.filter { vm.isFavoriteStore(it.id) }
        .sortedByDescending { it.rating }
    // Each product keeps its store for the row and its tap target.
    val products = vm.stores.flatMap { s ->
        s.productList.filter { vm.isFavoriteProduct(it.id) }.map { s to it }
    }
    LazyColumn(modifier = Modifier.fillMaxSize().background(YolaColors.background), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { Text("المفضلة", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, color = YolaColors.textDark) }
        // The hint shows only when both lists are empty; otherwise each non-empty section gets a
        // header.
        if (stores.isEmpty() && products.isEmpty()) {
            item { EmptyHint(Icons.Default.Favorite, "لا توجد مفضلات", "اضغطي على القلب لحفظ المتاجر والمنتجات إليك") }
        } else {
            if (stores.isNotEmpty()) {
                item { Text("المتاجر", fontWeight = FontWeight.Bold) }
                items(stores.size) { i -> val st = stores[i]; StoreRow(vm, st) { vm.push(Dest.StoreDetail(st.id)) } }
            }
            if (products.isNotEmpty()) {
                item { Text("المنتجات", fontWeight = FontWeight.Bold) }
                // Product taps open the owning store, not a product page.
                items(products.size) { i -> val (s, p) = products[i]; ProductRow(vm, s, p) { vm.push(Dest.StoreDetail(s.id)) } }
            }
        }
    }
}
