/*
 * Hosts the whole UI in one Compose tree driven by an AppViewModel that holds the selected bottom
 * tab and a stack of destinations. YolaRoot reads the top destination on each recomposition. With
 * an empty stack it shows the selected tab's screen; otherwise it shows that destination full
 * screen under a top bar with a back arrow. The system back key, that arrow and the box screen's
 * finish callback all pop the stack. MainActivity feeds order ids from incoming intents into the
 * same tab and stack state, so notifications and taps share one navigation model.
 */
package com.brinevan.yola

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.ViewModelProvider

/**
 * The app's one activity. Its AppViewModel outlives recreation; a push notification's intent
 * (GaldimCustomerMessagingService) carries "openOrderId", whose order detail opens on the Orders tab.
 */
class MainActivity : ComponentActivity() {
    private lateinit var vm: AppViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is scoped to this activity and hands back the same instance after a
        // configuration change. vm must be assigned here, before openOrder, which writes to it.
        vm = ViewModelProvider(this)[AppViewModel::class.java]
        // A recreated activity gets its old intent again: the order was opened the first time.
        if (savedInstanceState == null) openOrder(intent)
        setContent { YolaTheme { YolaRoot(vm) } }
    }

    /**
     * Receives an intent for the already running activity, so unlike onCreate it needs no
     * saved-state check before opening the order.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openOrder(intent)
    }

    private fun openOrder(intent: Intent?) {
        // An intent without the extra, such as an ordinary launch, returns here and leaves the tab
        // and the stack untouched.
        val orderId = intent?.getStringExtra("openOrderId") ?: return
        vm.selectedTab = ContentTab.ORDERS
        // Skips the push when the top destination already equals an OrderDetail for this id, so a
        // repeated intent for the open order does not stack a duplicate. This depends on how
        // Dest.OrderDetail defines equality.
        if (vm.currentDest() != Dest.OrderDetail(orderId)) vm.push(Dest.OrderDetail(orderId))
    }
}

@Composable
fun YolaRoot(vm: AppViewModel) {
    // The order of this list is the order of items in the bottom bar, and each item's label
    // doubles as its icon's content description.
    val tabs = listOf(
        TabSpec(ContentTab.HOME, "الرئيسية", Icons.Filled.Home),
        TabSpec(ContentTab.CART, "السلة", Icons.Filled.ShoppingCart),
        TabSpec(ContentTab.ORDERS, "طلبات", Icons.AutoMirrored.Filled.List),
        TabSpec(ContentTab.FAVORITES, "المفضلة", Icons.Filled.Favorite),
        TabSpec(ContentTab.ACCOUNT, "الحساب", Icons.Filled.Person),
    )

    val dest = vm.currentDest()
    // Enabled only when there is something to undo. On the home tab with an empty stack it is off,
    // so back leaves the activity. Example: on Cart with an order detail open, the first back pops
    // it, the second returns to Home and the third exits.
    BackHandler(enabled = dest != null || vm.selectedTab != ContentTab.HOME) {
        if (dest != null) vm.pop() else vm.selectTab(ContentTab.HOME)
    }

    Scaffold(
        topBar = {
            if (dest != null) {
                // Only pushed destinations get a top bar; the tab screens render without one.
                CenterAlignedTopAppBar(
                    title = {
                        Text(
                            destTitle(vm, dest),
                            color = YolaColors.textDark,
                            fontWeight = FontWeight.Bold,
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = { vm.pop() }) {
                            Icon(
                                Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "رجوع",
                                tint = YolaColors.textDark,
                            )
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = YolaColors.background,
                    ),
                )
            }
        },
        bottomBar = {
            NavigationBar(containerColor = YolaColors.background) {
                tabs.forEach { t ->
                    NavigationBarItem(
                        selected = vm.selectedTab == t.tab,
                        onClick = { vm.selectTab(t.tab) },
                        icon = {
                            if (t.tab == ContentTab.CART && vm.cartCount > 0) {
                                BadgedBox(badge = { Badge { Text("${vm.cartCount}") } }) {
                                    Icon(t.icon, contentDescription = t.label)
                                }
                            } else {
                                Icon(t.icon, contentDescription = t.label)
                            }
                        },
                        label = { Text(t.label) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = YolaColors.primary,
                            selectedTextColor = YolaColors.primary,
                            indicatorColor = YolaColors.cardTeal,
                            unselectedIconColor = YolaColors.textSecondary,
                            unselectedTextColor = YolaColors.textSecondary,
                        ),
                    )
                }
            }
        },
        containerColor = YolaColors.background,
    ) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // A pushed destination always takes precedence over the tab content; the selected tab
            // shows again once the stack is emptied.
            when (dest) {
                null -> when (vm.selectedTab) {
                    ContentTab.HOME -> HomeScreen(vm)
                    ContentTab.CART -> CartScreen(vm)
                    ContentTab.ORDERS -> OrdersScreen(vm)
                    ContentTab.FAVORITES -> FavoritesScreen(vm)
                    ContentTab.ACCOUNT -> AccountScreen(vm)
                }
                is Dest.RestaurantList -> StoreListScreen(vm)
                is Dest.StoreDetail -> {
                    // If storeById finds no store for the id, an empty-state message is shown
                    // instead of the detail screen.
                    val store = vm.storeById(dest.storeId)
                    if (store != null) {
                        StoreDetailScreen(vm, store)
                    } else {
                        EmptyState("🗄️", "المتجر غير متوفر")
                    }
                }
                is Dest.Checkout -> CheckoutScreen(vm)
                is Dest.OrderDetail -> OrderDetailScreen(vm, dest.orderId)
                is Dest.AccountPage -> AccountPageScreen(vm, dest.page)
                is Dest.BoxDelivery -> BoxScreen(vm, onDone = { vm.pop() })
                is Dest.FoodType -> FoodTypeScreen(vm, dest.category)
                is Dest.ServicesList -> StoreListScreen(vm, "services")
                is Dest.CategoryList -> StoreListScreen(vm, dest.category)
            }
        }
    }
}

/**
 * vm is unused, so the warning is suppressed. StoreDetail gets an empty title. CategoryList names
 * two known keys and gives any other key a generic stores title. FoodType shows its raw category
 * string as the title.
 */
@Suppress("UNUSED_PARAMETER")
private fun destTitle(vm: AppViewModel, dest: Dest): String = when (dest) {
    is Dest.RestaurantList -> "المطاعم"
    is Dest.StoreDetail -> ""
    is Dest.Checkout -> "إتمام الطلب"
    is Dest.OrderDetail -> "تفاصيل الطلب"
    is Dest.AccountPage -> AccountPages.title(dest.page)
    is Dest.BoxDelivery -> "باكس"
    is Dest.ServicesList -> "الخدمات"
    is Dest.CategoryList -> when (dest.category) {
        "sweets" -> "الحلويات"
        "grocery" -> "البقالة"
        else -> "المتاجر"
    }
    is Dest.FoodType -> dest.category
}
