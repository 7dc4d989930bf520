/*
 * Lists every product of the given category across all stores held by the view model, pairing each
 * product with its store so that one scrollable column can show the product name, store name and
 * price. Tapping a row pushes the store's detail destination onto the view model. Products whose
 * image name starts with http load that image remotely, and all others show an emoji instead.
 */
package com.brinevan.yola

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage

@Composable
fun FoodTypeScreen(vm: AppViewModel, category: String) {
    val stores = vm.stores
    // Keyed on stores and category, so the flattened list is rebuilt only when either one changes.
    // Order follows the stores first, then each store's product list.
    val items = remember(stores, category) {
        stores.flatMap { store -> store.productList.filter { it.category == category }.map { store to it } }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(YolaColors.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Adds a single placeholder item when the list is empty, and the items call below then
        // adds zero rows.
        if (items.isEmpty()) item { EmptyState("🍽️", "لا توجد منتجات من هذا النوع") }
        // With a null key, rows are identified by their position rather than by product.
        items(items.size, key = null) { i ->
            val (store, p) = items[i]
            YolaCard(Modifier.fillMaxWidth()) {
                Row(
                    Modifier.clickable { vm.push(Dest.StoreDetail(store.id)) }.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier.size(52.dp).clip(CircleShape).background(YolaColors.cardTeal),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Comparing with true treats a null imageName as not a URL, so such
                        // products fall through to the emoji.
                        if (p.imageName?.startsWith("http") == true) {
                            AsyncImage(
                                model = p.imageName,
                                contentDescription = p.name,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            Text(p.emojiOrDefault, fontSize = 22.sp)
                        }
                    }
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the name column the leftover width, which pushes the price
                    // to the end of the row.
                    Column(Modifier.weight(1f)) {
                        Text(p.name, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = YolaColors.textDark)
                        Text(store.name, fontSize = 11.sp, color = YolaColors.textSecondary)
                    }
                    Text(p.price.dinars(), fontSize = 13.sp, fontWeight = FontWeight.Bold, color = YolaColors.primary)
                }
            }
        }
    }
}
