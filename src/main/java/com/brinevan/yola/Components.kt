/*
 * Reusable Compose widgets that the app's screens assemble into lists, forms and buttons, all
 * colored from YolaColors so they look alike. None keeps state of its own: selection, quantity,
 * field text and enabled flags come in as parameters, and taps go out through the caller's
 * callbacks, so the screen that owns the state must pass new values back in to see a change. The
 * store and product rows are the exception: they ask the AppViewModel whether an id is a favorite
 * and toggle it there directly. YolaImage sits under both rows and chooses between a loaded
 * picture and an emoji.
 */
package com.brinevan.yola

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage

/**
 * Gives callers the same footprint either way, because the caller's modifier goes to the
 * AsyncImage in one branch and to the emoji Box in the other.
 */
@Composable
fun YolaImage(
    imageName: String?,
    fallbackEmoji: String,
    modifier: Modifier = Modifier,
    emojiSize: Int = 32,
    contentScale: ContentScale = ContentScale.Crop
) {
    // Only the prefix is checked, so any value beginning with "http" (both http and https) is
    // loaded by Coil. A null, an empty string or any other name, such as a bare file name, falls
    // through to the emoji.
    if (imageName != null && imageName.startsWith("http")) {
        // No placeholder or error painter is passed, so the emoji is not shown while the image
        // loads or if loading fails. The null contentDescription makes screen readers skip the
        // image.
        AsyncImage(
            model = imageName,
            contentDescription = null,
            modifier = modifier,
            contentScale = contentScale
        )
    } else {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // emojiSize is an Int read as sp, so the emoji scales with the user's font-size
            // setting like the rest of the text.
            Text(text = fallbackEmoji, fontSize = emojiSize.sp)
        }
    }
}

@Composable
fun YolaCard(
    modifier: Modifier = Modifier,
    corner: Int = 14,
    color: Color = YolaColors.surface,
    content: @Composable () -> Unit
) {
    // The corner parameter is in dp (default 14). The 1 dp shadow is what separates cards from a
    // background of the same color.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(corner.dp),
        color = color,
        shadowElevation = 1.dp
    ) { content() }
}

@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier goes straight to the Text. The color overrides whatever color
    // titleMedium carries.
    Text(
        text = text, modifier = modifier,
        color = YolaColors.textDark,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
}

@Composable
fun LabeledField(
    label: String,
    placeholder: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    numeric: Boolean = false
) {
    // fillMaxWidth is appended after the caller's modifier, so the column fills whatever width
    // those earlier modifiers leave it.
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            label,
            color = YolaColors.textDark,
            fontSize = 13.sp
        )
        Spacer(modifier = Modifier.height(6.dp))
        // This is a controlled field: it shows value and reports each edit through onValueChange,
        // so the caller must store the new text and pass it back, or typing appears to do nothing.
        // numeric only switches the soft keyboard to digits; it does not filter input, so pasted
        // or hardware-typed letters still arrive. The transparent indicator colors remove the
        // underline in both focus states.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(
                    placeholder,
                    color = YolaColors.textSecondary,
                    fontSize = 13.sp
                )
            },
            keyboardOptions = if (numeric) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default,
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = YolaColors.surface,
                unfocusedContainerColor = YolaColors.surface,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                cursorColor = YolaColors.primary
            )
        )
    }
}

@Composable
fun CategoryPill(label: String, selected: Boolean, onClick: () -> Unit) {
    // RoundedCornerShape(50) is a percentage, which gives fully round ends at any pill width.
    // selected swaps the fill to primary and the text to white.
    Surface(
        shape = RoundedCornerShape(50),
        color = if (selected) YolaColors.primary else YolaColors.surface,
        shadowElevation = 1.dp,
        onClick = onClick
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = if (selected) Color.White else YolaColors.textDark,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
fun StoreRow(vm: AppViewModel, store: WireStore, onClick: () -> Unit) {
    // The heart is a separate IconButton beside the clickable Row content, so tapping it toggles
    // the favorite without firing onClick.
    YolaCard(Modifier.fillMaxWidth()) {
        // clickable comes before padding, so the 12 dp padding is part of the touch area.
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The clip comes before the background, so the teal fill is drawn round. The 50 dp
            // image inside is clipped to the same circle.
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .clip(CircleShape)
                    .background(YolaColors.cardTeal),
                contentAlignment = Alignment.Center
            ) {
                YolaImage(
                    store.imageName,
                    store.emojiOrDefault,
                    modifier = Modifier.size(50.dp),
                    emojiSize = 26
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the text column whatever space the image and heart leave. Without
            // it, long text could push the heart off the row.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        store.name,
                        color = YolaColors.textDark,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The badge's fill and its Arabic word both come from store.isOpen: green with
                    // the open label, red with the closed one.
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = if (store.isOpen) YolaColors.green else YolaColors.red
                    ) {
                        Text(
                            if (store.isOpen) "مفتوح" else "مغلق",
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                Spacer(modifier = Modifier.height(3.dp))
                // The landmark is capped at one line. With no overflow set, extra text is clipped
                // rather than ellipsized.
                Text(
                    store.landmark,
                    color = YolaColors.textSecondary,
                    fontSize = 11.sp,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(3.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Star, null, Modifier.size(12.dp), tint = YolaColors.starYellow)
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(store.rating.rating1(), color = YolaColors.textDark, fontSize = 11.sp)
                    // The fee and hours share one Text capped at one line, so on a narrow row the
                    // hours are cut off first.
                    Text(
                        "  •  توصيل ${store.deliveryFee.dinars()}  •  ${store.hoursLabel}",
                        color = YolaColors.textSecondary,
                        fontSize = 11.sp,
                        maxLines = 1
                    )
                }
            }
            // Both the icon and the tint call vm.isFavoriteStore(store.id) during composition. The
            // tap calls toggleFavoriteStore, and the heart changes when a recomposition reads the
            // new answer.
            IconButton(onClick = { vm.toggleFavoriteStore(store.id) }) {
                Icon(
                    if (vm.isFavoriteStore(store.id)) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = "مفضلة",
                    tint = if (vm.isFavoriteStore(store.id)) YolaColors.red else YolaColors.textSecondary
                )
            }
        }
    }
}

@Composable
fun ProductRow(vm: AppViewModel, store: WireStore, product: WireProduct, onClick: () -> Unit) {
    // The layout matches StoreRow but uses a 12 dp card and a rounded-square thumbnail. The store
    // parameter is used only to print its name under the product.
    YolaCard(Modifier.fillMaxWidth(), corner = 12) {
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(YolaColors.background),
                contentAlignment = Alignment.Center
            ) {
                YolaImage(
                    product.imageName,
                    product.emojiOrDefault,
                    modifier = Modifier.size(50.dp),
                    emojiSize = 26
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // This Column has no weight. The weight(1f) Spacer after it is what pushes the heart
            // to the row's far end.
            Column {
                Text(
                    product.name,
                    color = YolaColors.textDark,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(store.name, color = YolaColors.textSecondary, fontSize = 11.sp)
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    product.price.dinars(),
                    color = YolaColors.primaryDark,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            // The favorite works as in StoreRow, keyed by product.id through the product-specific
            // view-model calls.
            IconButton(onClick = { vm.toggleFavoriteProduct(product.id) }) {
                Icon(
                    if (vm.isFavoriteProduct(product.id)) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = "مفضلة",
                    tint = if (vm.isFavoriteProduct(product.id)) YolaColors.red else YolaColors.textSecondary
                )
            }
        }
    }
}

@Composable
fun EmptyState(emoji: String, title: String, subtitle: String? = null, topPadding: Int = 50) {
    // Items are spaced 8 dp apart, and topPadding (dp, default 50) lets callers move the block up
    // on short screens. A null subtitle is skipped, but an empty string still adds a blank Text
    // and its 8 dp gap.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = topPadding.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(emoji, fontSize = 44.sp)
        Text(title, color = YolaColors.textDark, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        subtitle?.let {
            Text(it, color = YolaColors.textSecondary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 24.dp))
        }
    }
}

@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    color: Color = YolaColors.primary,
    onClick: () -> Unit
) {
    // When enabled is false, the Surface ignores clicks and the fill is drawn at half alpha (an
    // opaque color becomes 0.5). The white text stays the same in both states.
    Surface(
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        color = if (enabled) color else color.copy(alpha = 0.5f),
        onClick = onClick
    ) {
        Box(contentAlignment = Alignment.Center, modifier = Modifier.padding(vertical = 14.dp)) {
            Text(text, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * نموذج اختيار حجم المنتج.
 * الحجم المنتهي (available=false) يظهر باهتاً.
 */
@Composable
fun SizePicker(
    sizes: List<WireSize>,
    selected: WireSize?,
    onSelect: (WireSize) -> Unit
) {
    // Each size gets weight(1f), so n sizes split the row evenly after the 10 dp gaps. Three sizes
    // on a 320 dp row get (320 − 2×10)/3 = 100 dp each. An empty list renders an empty Row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        sizes.forEach { size ->
            val isSelected = selected == size
            // All three when blocks test availability before selection, so a sold-out size keeps
            // its faded look even when it equals selected.
            val textColor = when {
                !size.available -> YolaColors.textSecondary.copy(alpha = 0.55f)
                isSelected -> Color.White
                else -> YolaColors.primaryDark
            }
            val containerColor = when {
                !size.available -> YolaColors.textSecondary.copy(alpha = 0.12f)
                isSelected -> YolaColors.primary
                else -> YolaColors.surface
            }
            val borderColor = when {
                !size.available -> YolaColors.textSecondary.copy(alpha = 0.25f)
                isSelected -> YolaColors.primary
                else -> YolaColors.primaryDark.copy(alpha = 0.35f)
            }
            // enabled = size.available makes sold-out cells ignore taps, so onSelect only ever
            // receives available sizes.
            Surface(
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                color = containerColor,
                border = BorderStroke(1.dp, borderColor),
                enabled = size.available,
                onClick = { onSelect(size) }
            ) {
                Column(
                    modifier = Modifier.padding(vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(size.name, color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(2.dp))
                    // Available cells show the price. Sold-out cells show a red Arabic sold-out
                    // word in its place.
                    if (size.available) {
                        Text(size.price.dinars(), color = textColor, fontSize = 11.sp)
                    } else {
                        Text("نفد", color = YolaColors.red.copy(alpha = 0.85f), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/** A plain grey block [height] dp tall, standing in for a row that is still loading. */
@Composable
fun SkeletonBlock(height: Int) {
    // The clip comes before the background, so the grey fill gets 14 dp corners. Its 0.12 alpha
    // tint matches the fill of sold-out cells in SizePicker.
    Box(
        Modifier
            .fillMaxWidth()
            .height(height.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(YolaColors.textSecondary.copy(alpha = 0.12f))
    )
}

/** − quantity + : the two buttons change the count through the callers' callbacks. */
@Composable
fun QuantityStepper(quantity: Int, onDecrement: () -> Unit, onIncrement: () -> Unit) {
    // quantity is shown exactly as given, with no lower or upper bound. The minus button keeps
    // calling onDecrement at zero, so callers must enforce any limit.
    Row(verticalAlignment = Alignment.CenterVertically) {
        StepperButton("−", onDecrement)
        Text(
            "$quantity",
            modifier = Modifier.padding(horizontal = 10.dp),
            color = YolaColors.textDark,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        StepperButton("+", onIncrement)
    }
}

/**
 * A circular 30 dp button on cardTeal. Being private, it is reached only through QuantityStepper's
 * two signs.
 */
@Composable
private fun StepperButton(sign: String, onClick: () -> Unit) {
    Surface(shape = CircleShape, color = YolaColors.cardTeal, onClick = onClick) {
        Box(Modifier.size(30.dp), contentAlignment = Alignment.Center) {
            Text(sign, color = YolaColors.primaryDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** EmptyState's look with an icon in place of the emoji. */
@Composable
fun EmptyHint(icon: ImageVector, title: String, subtitle: String) {
    // The paddings, spacing and text styles match EmptyState at its default topPadding of 50. Here
    // the subtitle is required and the icon is 44 dp, tinted textSecondary.
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 50.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(icon, contentDescription = null, tint = YolaColors.textSecondary, modifier = Modifier.size(44.dp))
        Text(title, color = YolaColors.textDark, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Text(subtitle, color = YolaColors.textSecondary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 24.dp))
    }
}
