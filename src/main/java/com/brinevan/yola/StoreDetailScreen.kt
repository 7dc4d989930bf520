/*
 * Shows one store's page and drives ordering from it. StoreDetailScreen lays out a zoomable
 * banner, the store's details, a closed notice, category pills and the filtered product rows in
 * one LazyColumn. It keeps three pieces of remembered state: the chosen category, the product
 * whose detail dialog is open, and the product waiting for the replace-cart question. Tapping a
 * row sets detailProduct, which composes ProductDetailDialog. That dialog either adds to the cart
 * itself or hands the chosen product back through onOtherStore, which closes it and sets
 * pendingProduct so the replace-cart AlertDialog appears instead. StoreProductRow reads cart
 * quantities and favourites straight from the model on each recomposition.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * All state here is remembered for as long as this screen stays in composition. It survives
 * recomposition, but starts over with no category chosen and no dialog open when the screen is
 * composed anew.
 */
@Composable
fun StoreDetailScreen(vm: AppViewModel, store: WireStore) {
    // Kept as a MutableState object rather than a delegate, because the same object is handed to
    // HeaderZoomPointerInputHandler below while the banner reads its value; 1f is the unscaled
    // banner.
    val zoomState = remember { mutableStateOf(1f) }
    // null stands for "الكل" (every product).
    var category by remember { mutableStateOf<String?>(null) }
    // The product whose detail dialog is open, and the one waiting on the other-store dialog.
    var detailProduct by remember { mutableStateOf<WireProduct?>(null) }
    var pendingProduct by remember { mutableStateOf<WireProduct?>(null) }

    // Recomputed from the store's full list on every recomposition. A category is matched by exact
    // string, so a category with no products leaves only the header, info and pills.
    val products = if (category == null) store.productList else store.productList.filter { it.category == category }

    LazyColumn(
        Modifier.fillMaxSize().background(YolaColors.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Box(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(YolaColors.cardTeal),
                contentAlignment = Alignment.Center,
            ) {
                // Reading the value inside this Box makes its content recompose whenever the zoom
                // changes, so graphicsLayer scales the image by the current factor.
                val zoom = zoomState.value
                // The banner image is used when it is set, otherwise the store's own image.
                // pointerInput keyed on Unit installs the handler once rather than restarting it
                // on each recomposition.
                YolaImage(
                    store.bannerImageName ?: store.imageName,
                    store.emojiOrDefault,
                    Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .graphicsLayer(scaleX = zoom, scaleY = zoom)
                        .pointerInput(Unit, HeaderZoomPointerInputHandler(zoomState)),
                    emojiSize = 64,
                )
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(store.name, color = YolaColors.textDark, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.width(8.dp))
                        // Both the badge colour and its label come from isOpen, so the two always
                        // agree.
                        Surface(
                            shape = RoundedCornerShape(50),
                            color = if (store.isOpen) YolaColors.green else YolaColors.red,
                        ) {
                            Text(
                                if (store.isOpen) "مفتوح" else "مغلق",
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                                color = Color.White,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.Star, null, Modifier.size(14.dp), tint = YolaColors.starYellow)
                        Spacer(Modifier.width(3.dp))
                        Text(store.rating.rating1(), color = YolaColors.textDark, fontSize = 12.sp)
                        Spacer(Modifier.width(10.dp))
                        Text(store.hoursLabel, color = YolaColors.textSecondary, fontSize = 12.sp)
                    }
                    Row {
                        Text(store.deliveryEstimate, color = YolaColors.textSecondary, fontSize = 12.sp)
                        Spacer(Modifier.width(10.dp))
                        Text("توصيل " + store.deliveryFee.dinars(), color = YolaColors.textSecondary, fontSize = 12.sp)
                    }
                }
                // The heart reads isFavoriteStore on each recomposition, so after a toggle it
                // follows the model instead of keeping local state.
                IconButton(onClick = { vm.toggleFavoriteStore(store.id) }) {
                    Icon(
                        if (vm.isFavoriteStore(store.id)) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = "مفضلة المتجر",
                        tint = if (vm.isFavoriteStore(store.id)) YolaColors.red else YolaColors.textSecondary,
                    )
                }
            }
        }
        // This is only a notice: the rows stay tappable, and ordering is blocked inside
        // ProductDetailDialog, which asks the model through storeIsOpen.
        if (!store.isOpen) {
            item {
                Text(
                    "المتجر مغلق حالياً — لا يمكن الطلب الآن",
                    color = YolaColors.red,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The "الكل" pill is selected exactly when category is null. Tapping any pill only
                // changes category, and the product list follows on the next recomposition.
                item { CategoryPill("الكل", category == null) { category = null } }
                // Pills come from store.categories, so a product whose category is not in that
                // list is reachable only under "الكل".
                items(store.categories.size) { i ->
                    val c = store.categories[i]
                    CategoryPill(c, category == c) { category = c }
                }
            }
        }
        // Rows are addressed by index into the filtered list; a tap opens that product's detail
        // dialog.
        items(products.size) { i ->
            val product = products[i]
            StoreProductRow(vm, product) { detailProduct = product }
        }
    }

    // Dialogs are composed after the list, not inside it. At most one shows at a time, because
    // onOtherStore clears detailProduct before it sets pendingProduct; closing the detail dialog
    // also drops its remembered size and zoom.
    detailProduct?.let { product ->
        ProductDetailDialog(
            vm, store, product,
            onDismiss = { detailProduct = null },
            onOtherStore = { p -> detailProduct = null; pendingProduct = p },
        )
    }

    // Shown only after the detail dialog found that the cart cannot take this store's product.
    // Confirming replaces the cart with p for this store and closes the question; dismissing or
    // cancelling just drops p and leaves the cart untouched.
    pendingProduct?.let { p ->
        AlertDialog(
            onDismissRequest = { pendingProduct = null },
            title = ComposableSingletonsHomeScreen.otherRestaurantCartTitle,
            text = ComposableSingletonsHomeScreen.otherRestaurantCartBody,
            confirmButton = {
                TextButton(
                    onClick = { vm.replaceCart(p, store.id); pendingProduct = null },
                    content = ComposableSingletonsHomeScreen.replaceButtonLabel,
                )
            },
            dismissButton = {
                TextButton(onClick = { pendingProduct = null }, content = ComposableSingletonsHomeScreen.cancelButtonLabel)
            },
        )
    }
}

/** ProductRow's look without the store name, plus sold-out mark and cart quantity. */
@Composable
private fun StoreProductRow(vm: AppViewModel, product: WireProduct, onClick: () -> Unit) {
    // A sized product sits in the cart as one line per size, with ids "<id>#<size>".
    val quantity = if (product.hasSizes) {
        // Sums every size line of this product. The prefix includes the separator, so for id p1
        // the lines p1#L (2) and p1#S (1) give 3, while a line p10#L is not counted.
        vm.cart.filter { it.product.id.startsWith(product.id + "#") }.sumOf { it.quantity }
    } else {
        vm.cartQuantity(product.id)
    }
    // Matched by exact id, so for a sized product, whose lines carry a size suffix, this is null
    // and the stepper below never shows.
    val line = vm.cart.firstOrNull { it.product.id == product.id }

    YolaCard(Modifier.fillMaxWidth(), corner = 12) {
        Row(
            modifier = Modifier.clickable(onClick = onClick).padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(56.dp).clip(RoundedCornerShape(10.dp)).background(YolaColors.background),
                contentAlignment = Alignment.Center,
            ) {
                YolaImage(product.imageName, product.emojiOrDefault, Modifier.size(56.dp), emojiSize = 28)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(product.name, color = YolaColors.textDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                // The description and its spacer are left out together when the text is empty, so
                // the price sits right under the name.
                if (product.desc.isNotEmpty()) {
                    Spacer(Modifier.height(2.dp))
                    Text(product.desc, color = YolaColors.textSecondary, fontSize = 11.sp, maxLines = 2)
                }
                Spacer(Modifier.height(2.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A sized product has no single price, so the cheapest size is shown after the
                    // "من" prefix; any other product shows its own price.
                    Text(
                        if (product.hasSizes) "من " + product.minPrice.dinars() else product.price.dinars(),
                        color = YolaColors.primaryDark,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // A product that cannot be ordered gets the sold-out mark but keeps its click,
                    // so the dialog still opens; its buttons are then disabled through canOrder.
                    if (!product.isOrderable) {
                        Spacer(Modifier.width(8.dp))
                        Text("نفد", color = YolaColors.red, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // Nothing is shown until the product is in the cart.
            if (quantity > 0) {
                if (!product.hasSizes && line != null) {
                    // Only an unsized product with its one cart line gets a stepper, which changes
                    // that line through the model.
                    QuantityStepper(quantity, onDecrement = { vm.decrement(line) }, onIncrement = { vm.increment(line) })
                } else {
                    // Several sizes may be in the cart; only their total is shown here.
                    Surface(shape = CircleShape, color = YolaColors.cardTeal) {
                        Text(
                            "$quantity",
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                            color = YolaColors.primaryDark,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
            // Product favourites work like the store's: the icon and its tint are read from the
            // model on each recomposition.
            IconButton(onClick = { vm.toggleFavoriteProduct(product.id) }) {
                Icon(
                    if (vm.isFavoriteProduct(product.id)) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = "مفضلة",
                    tint = if (vm.isFavoriteProduct(product.id)) YolaColors.red else YolaColors.textSecondary,
                )
            }
        }
    }
}

@Composable
private fun ProductDetailDialog(
    vm: AppViewModel,
    store: WireStore,
    product: WireProduct,
    onDismiss: () -> Unit,
    onOtherStore: (WireProduct) -> Unit,
) {
    // Starts at the product's first available size. Because the dialog leaves composition when it
    // closes, every opening starts there again.
    var selectedSize by remember { mutableStateOf(product.firstAvailableSize) }
    val zoomState = remember { mutableStateOf(1f) }
    // A sized product goes into the cart as its chosen size (own id, name and price). With no
    // available size there is nothing to add, and isOrderable is false anyway.
    val chosen = if (product.hasSizes) selectedSize?.let { product.sized(it) } else product
    // One flag gates both buttons. For a sized product with no available size, chosen is null, so
    // both buttons stay disabled even when the other checks pass.
    val canOrder = product.isOrderable && vm.storeIsOpen(store.id) && chosen != null

    // Confirm adds the chosen product or size variant. The dismiss slot holds buy-now, which
    // replaces the cart with it without checking canAddToCart, closes the dialog and pushes
    // Dest.Checkout.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(product.name, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Box(
                    Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(14.dp)).background(YolaColors.cardTeal),
                    contentAlignment = Alignment.Center,
                ) {
                    // Same zoom scheme as the banner but with its own state, so zooming here never
                    // scales the store's banner.
                    val zoom = zoomState.value
                    YolaImage(
                        product.imageName,
                        product.emojiOrDefault,
                        Modifier
                            .fillMaxSize()
                            .graphicsLayer(scaleX = zoom, scaleY = zoom)
                            .pointerInput(Unit, ZoomPointerInputHandler(zoomState)),
                        emojiSize = 64,
                    )
                }
                if (product.desc.isNotEmpty()) {
                    Text(product.desc, color = YolaColors.textSecondary, fontSize = 13.sp)
                }
                if (product.hasSizes) {
                    // Picking a size updates selectedSize, which recomputes chosen and the price
                    // line below on the next recomposition.
                    SizePicker(product.sizes, selectedSize) { selectedSize = it }
                }
                // Shows the selected size's price, falling back to the product's own price when no
                // size is selected.
                Text(
                    (selectedSize?.price ?: product.price).dinars(),
                    color = YolaColors.primaryDark,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        },
        confirmButton = {
            TextButton(
                enabled = canOrder,
                onClick = {
                    val p = chosen ?: return@TextButton
                    if (vm.canAddToCart(store.id)) {
                        // The model accepts products from this store, so the product is added and
                        // the dialog closes.
                        vm.addToCart(p, store.id)
                        onDismiss()
                    } else {
                        // The cart cannot take this store's product, so the product goes up to the
                        // screen, which closes this dialog and asks whether to replace the cart.
                        onOtherStore(p)
                    }
                },
            ) { Text("أضف إلى السلة") }
        },
        dismissButton = {
            TextButton(
                enabled = canOrder,
                onClick = {
                    val p = chosen ?: return@TextButton
                    vm.replaceCart(p, store.id)
                    onDismiss()
                    vm.push(Dest.Checkout)
                },
            ) { Text("اشتر الآن") }
        },
    )
}
