/*
 * Builds the home tab: a header with a notifications button, a search field whose placeholder
 * rotates, and one lazy list that shows either search results or the browse layout. A non-blank
 * query switches the whole list to results. The store and product searches, the food-type pills
 * and the rating-sorted store list are all recomputed from model state on every recomposition. A
 * re-tap counter on the model scrolls the list back to the top, and when there are no stores and
 * the server is unreachable the user can run loadStores directly. PromoCarousel pages through
 * promoSlides.
 */
package com.brinevan.yola

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(vm: AppViewModel) {
    var query by rememberSaveable { mutableStateOf("") }
    var showNotifications by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // The search placeholder cycles through these every few seconds.
    val suggestions = listOf("ابحث عن برغر", "ابحث عن حلويات", "ابحث عن مطعم")
    // Plain remember, so the rotation restarts from the first suggestion after a configuration
    // change. The cycler receives the MutableState itself, so whatever it writes shows up in the
    // placeholder.
    val suggestionIndex = remember { mutableStateOf(0) }
    // Keyed on Unit, so it starts once when HomeScreen enters composition and is cancelled when it
    // leaves.
    LaunchedEffect(Unit) { defaultSuggestionCycler(suggestions, suggestionIndex) }

    // A re-tap on the Home tab bumps homeScrollToTop; 0 means it was never re-tapped.
    LaunchedEffect(vm.homeScrollToTop) {
        // The effect also runs whenever HomeScreen re-enters composition, so a counter left
        // nonzero by an earlier re-tap scrolls to the top again at that point.
        if (vm.homeScrollToTop > 0) ScrollToTopEffect(listState).scrollToTop()
    }

    // Both searches run on every recomposition, including while the query is blank and the results
    // are not shown.
    val foundStores = vm.searchStores(query)
    val foundProducts = vm.searchProducts(query)
    // Takes each product's category across all stores, drops nulls and duplicates, and keeps
    // first-seen order, so categories [a, b, a, null] give pills a, b.
    val foodTypes = vm.stores.flatMap { it.productList }.mapNotNull { it.category }.distinct()
    // sortedWith returns a new list, so vm.stores keeps its own order.
    val sortedStores = vm.stores.sortedWith(StoreRatingDescending())

    Column(Modifier.fillMaxSize().background(YolaColors.background)) {
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("يولده", color = YolaColors.textDark, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
            Spacer(Modifier.weight(1f))
            IconButton(onClick = { showNotifications = true }, content = ComposableSingletonsHomeScreen.notificationsIcon)
        }
        // The placeholder indexes suggestions directly, so the cycler must keep the index within
        // 0..2.
        LabeledField(
            label = "البحث",
            placeholder = suggestions[suggestionIndex.value],
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.padding(horizontal = 16.dp),
        )
        // weight(1f) gives the list all the height left below the header and search field, so only
        // the list scrolls.
        LazyColumn(
            Modifier.weight(1f),
            state = listState,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A query of only spaces counts as blank and shows the browse layout.
            if (query.isNotBlank()) {
                // Search results: each section only when it has entries.
                if (foundStores.isEmpty() && foundProducts.isEmpty()) {
                    // Shown alone only when both searches come back empty.
                    item(content = ComposableSingletonsHomeScreen.emptyStateItem)
                }
                if (foundStores.isNotEmpty()) {
                    item(content = ComposableSingletonsHomeScreen.storesTitleItem)
                    items(foundStores.size) { i ->
                        val store = foundStores[i]
                        StoreRow(vm, store) { vm.push(Dest.StoreDetail(store.id)) }
                    }
                }
                if (foundProducts.isNotEmpty()) {
                    item(content = ComposableSingletonsHomeScreen.productsTitleItem)
                    // Tapping a product opens its store.
                    items(foundProducts.size) { i ->
                        val (store, product) = foundProducts[i]
                        ProductRow(vm, store, product) { vm.push(Dest.StoreDetail(store.id)) }
                    }
                }
            } else {
                item(content = ComposableSingletonsHomeScreen.promoCarouselItem)
                // The destinations only Home can reach.
                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        item { CategoryPill("المطاعم", false) { vm.push(Dest.RestaurantList) } }
                        item { CategoryPill("الحلويات", false) { vm.push(Dest.CategoryList("sweets")) } }
                        item { CategoryPill("البقالة", false) { vm.push(Dest.CategoryList("grocery")) } }
                        item { CategoryPill("الخدمات", false) { vm.push(Dest.ServicesList) } }
                        item { CategoryPill("باكس", false) { vm.push(Dest.BoxDelivery) } }
                    }
                }
                // The food-type row is left out entirely when no product has a category.
                if (foodTypes.isNotEmpty()) {
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            items(foodTypes.size) { i ->
                                val type = foodTypes[i]
                                // The category text itself is pushed as the FoodType key.
                                CategoryPill(type, false) { vm.push(Dest.FoodType(type)) }
                            }
                        }
                    }
                }
                item(content = ComposableSingletonsHomeScreen.allStoresTitleItem)
                // Loading takes priority over the empty check: while isLoadingStores is true,
                // three skeleton rows are shown even if stores already exist.
                if (vm.isLoadingStores) {
                    items(3, itemContent = ComposableSingletonsHomeScreen.skeletonItem)
                } else if (sortedStores.isEmpty()) {
                    item(content = ComposableSingletonsHomeScreen.noStoresMessage)
                    // The model keeps retrying on its own; this lets the user retry now.
                    if (!vm.isReachable) {
                        item {
                            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(
                                    "تعذّر الاتصال بالخادم",
                                    color = YolaColors.textSecondary,
                                    fontSize = 13.sp,
                                    textAlign = TextAlign.Center,
                                )
                                // loadStores runs in the composition's scope, so leaving the home
                                // screen cancels a retry that is still in progress.
                                TextButton(
                                    onClick = { scope.launch { loadStores(vm) } },
                                    content = ComposableSingletonsHomeScreen.retryButtonLabel,
                                )
                            }
                        }
                    }
                } else {
                    items(sortedStores.size) { i ->
                        val store = sortedStores[i]
                        StoreRow(vm, store) { vm.push(Dest.StoreDetail(store.id)) }
                    }
                }
            }
        }
    }

    // showNotifications uses plain remember, so an open dialog closes on a configuration change.
    if (showNotifications) {
        AlertDialog(
            onDismissRequest = { showNotifications = false },
            title = ComposableSingletonsHomeScreen.notificationsTitleText,
            text = ComposableSingletonsHomeScreen.noNotificationsText,
            confirmButton = {
                TextButton(onClick = { showNotifications = false }, content = ComposableSingletonsHomeScreen.okButtonLabel)
            },
        )
    }
}

@Composable
fun PromoCarousel() {
    // The page count is given as a lambda, so the pager picks up a new promoSlides size without
    // recreating its state.
    val pagerState = rememberPagerState { promoSlides.size }
    HorizontalPager(
        state = pagerState,
        pageSpacing = 12.dp,
        pageContent = ComposableSingletonsHomeScreen.promoPageContent,
    )
}
