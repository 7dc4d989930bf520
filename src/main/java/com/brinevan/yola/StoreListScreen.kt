/*
 * Shows a scrollable list of stores for one category, with toggle pills that narrow it to open
 * stores or favorite stores. The toggles survive configuration changes through rememberSaveable.
 * On each recomposition the list is rebuilt from vm.storesIn and then filtered. Tapping a row
 * pushes that store's detail destination through the view model.
 */
package com.brinevan.yola

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun StoreListScreen(vm: AppViewModel, category: String = "restaurant") {
    var openOnly by rememberSaveable { mutableStateOf(false) }
    var favoritesOnly by rememberSaveable { mutableStateOf(false) }
    // The filters are applied one after the other, so with both toggles on only stores that are
    // both open and favorite remain.
    var stores = vm.storesIn(category)
    if (openOnly) stores = stores.filter { it.isOpen }
    if (favoritesOnly) stores = stores.filter { vm.isFavoriteStore(it.id) }

    LazyColumn(
        Modifier.fillMaxSize().background(YolaColors.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                item { CategoryPill("الأقل سعرًا", false) {} }
                item { CategoryPill("المفتوحة", openOnly) { openOnly = !openOnly } }
                item { CategoryPill("المفضلة", favoritesOnly) { favoritesOnly = !favoritesOnly } }
            }
        }
        // If filtering leaves nothing, one placeholder item replaces the rows, while the pill
        // header stays visible.
        if (stores.isEmpty()) {
            item(content = ComposableSingletonsStoreListScreen.noMatchingStoresItem)
        } else {
            // Rows are indexed into this composition's filtered list.
            items(stores.size) { i ->
                val store = stores[i]
                StoreRow(vm, store) { vm.push(Dest.StoreDetail(store.id)) }
            }
        }
    }
}
