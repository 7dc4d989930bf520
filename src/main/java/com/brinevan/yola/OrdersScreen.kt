/*
 * Shows the customer's orders as a tappable list, and for one order a detail page with items,
 * totals, address, driver details, cancel and rating actions, and a chat. Both screens read the
 * model's order list on every recomposition, so model updates reach the UI directly. While the
 * detail page is shown it runs two independent polling loops: the driver position every 5 s and
 * the chat every 3 s. Each loop is a LaunchedEffect keyed on the order id, so it stops when its
 * composable leaves and restarts for a different order.
 */
package com.brinevan.yola

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OrdersScreen(vm: AppViewModel) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(YolaColors.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item { Text("طلباتي", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = YolaColors.textDark) }
        // The heading is always the first item, so the empty state appears below it rather than
        // replacing the list.
        if (vm.orders.isEmpty()) {
            item { EmptyState("🧾", "لا توجد طلبات بعد", "اطلب من المتاجر وستظهر طلباتك هنا") }
        } else {
            // The model already keeps the list newest first, so it is shown as it is.
            items(vm.orders.size) { i -> OrderRow(vm, vm.orders[i]) }
        }
    }
}

@Composable
private fun OrderRow(vm: AppViewModel, order: WireOrder) {
    YolaCard(Modifier.fillMaxWidth()) {
        // clickable comes before padding, so taps anywhere on the card, padding included, open the
        // order's detail destination.
        Column(
            Modifier.clickable { vm.push(Dest.OrderDetail(order.id)) }.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    order.title, modifier = Modifier.weight(1f),
                    color = YolaColors.textDark, fontSize = 14.sp, fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.width(8.dp))
                StatusChip(order.status)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(order.total.dinars(), color = YolaColors.primaryDark, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                // order.date is epoch seconds; orderDate formats it in the device's default time
                // zone.
                Text(orderDate(order.date), color = YolaColors.textSecondary, fontSize = 11.sp)
            }
        }
    }
}

@Composable
fun OrderDetailScreen(vm: AppViewModel, orderId: String) {
    // Looked up on every recomposition, so status changes from the model's order sync show here,
    // and a cancelled order (removed from the list) turns into the empty state.
    val order = vm.orders.firstOrNull { it.id == orderId }
    // The early return means the polling composables below never start for an id that is not in
    // the list.
    if (order == null) {
        EmptyState("🧾", "الطلب غير متوفر")
        return
    }

    PageColumn {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                order.title, modifier = Modifier.weight(1f),
                color = YolaColors.textDark, fontSize = 18.sp, fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(8.dp))
            StatusChip(order.status)
        }

        // Items, fee, total and payment.
        YolaCard(Modifier.fillMaxWidth(), 12) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Line totals are computed here as price × quantity, so price 2500 and quantity 3
                // show 7500. The grand total below comes from order.total and is not summed from
                // these rows.
                order.items.forEach { item ->
                    DetailRow("${item.name} × ${item.quantity}", (item.price * item.quantity).dinars())
                }
                // A null fee hides the row rather than showing zero.
                order.deliveryFee?.let { DetailRow("أجرة التوصيل", it.dinars()) }
                DetailRow("المجموع الكلي", order.total.dinars(), bold = true)
                // Only the wire value "cashOnDelivery" gets a label; any other method string is
                // shown as it is.
                order.paymentMethod?.let {
                    DetailRow("طريقة الدفع", if (it == "cashOnDelivery") "الدفع عند الاستلام" else it)
                }
            }
        }

        // Delivery address: only the parts that were filled in.
        order.address?.let { address ->
            val lines = listOf(address.landmark, address.houseDescription, address.phone, address.notes)
                .filter { it.isNotBlank() }
            // The address label is not among these lines, and the whole card is skipped when
            // landmark, description, phone and notes are all blank.
            if (lines.isNotEmpty()) {
                YolaCard(Modifier.fillMaxWidth(), 12) {
                    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text("عنوان التوصيل", color = YolaColors.textDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        lines.forEach { Text(it, color = YolaColors.textSecondary, fontSize = 12.sp) }
                    }
                }
            }
        }

        // Each driver line appears only for a non-null, non-blank value.
        order.driverName?.takeIf { it.isNotBlank() }?.let { InfoText("السائق: $it") }
        order.driverPhone?.takeIf { it.isNotBlank() }?.let { InfoText("هاتف السائق: $it") }
        order.deliveryCode?.takeIf { it.isNotBlank() }?.let { InfoText("رمز التسليم: $it") }

        // A driver has the order until it is delivered or rejected; only then is there a position
        // worth polling. Leaving this branch cancels the polling effect inside it.
        if (order.driverName != null && order.status != OrderStatus.DELIVERED && order.status != OrderStatus.REJECTED) {
            DriverLocationText(order.id)
        }

        if (order.status == OrderStatus.PENDING) {
            PrimaryButton("إلغاء الطلب", color = YolaColors.red) { vm.cancelOrder(order) }
        }

        if (order.status == OrderStatus.DELIVERED) {
            // A rating given in the app wins over the one the server sent with the order.
            val current = vm.orderRatings[order.id] ?: order.rating ?: 0
            Text("قيّم طلبك", color = YolaColors.textDark, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Row {
                // Star i is filled when i ≤ current, so a rating of 3 fills stars 1 to 3; with no
                // rating from either source, current is 0 and every star is gray.
                for (i in 1..5) {
                    // Each button captures its own i, so tapping the fourth star sends 4.
                    IconButton(onClick = { vm.rateOrder(order.id, i) }) {
                        Icon(
                            Icons.Filled.Star,
                            contentDescription = "$i نجوم",
                            tint = if (i <= current) YolaColors.starYellow else YolaColors.gray
                        )
                    }
                }
            }
        }

        // The chat appears for every status, so it keeps polling after delivery too.
        OrderChat(order.id)

        Spacer(Modifier.height(20.dp))
    }
}

/** The driver's last known position, asked for again every 5 s while this is shown. */
@Composable
private fun DriverLocationText(orderId: String) {
    // Keyed on orderId, so switching orders starts from "not available" instead of showing the
    // previous order's position.
    var location by remember(orderId) { mutableStateOf<DriverLocation?>(null) }
    LaunchedEffect(orderId) {
        while (true) {
            try {
                val res = YolaApiFactory.api.driverLocation(orderId)
                // A non-success response clears the position to null, while a thrown exception
                // leaves the last position in place.
                location = if (res.isSuccessful) res.body() else null
            } catch (_: Exception) {
                // Network failure: keep the last position and try again on the next tick.
            }
            // The wait comes after each request, so the real interval is 5 s plus the request
            // time.
            delay(5_000)
        }
    }
    val loc = location
    // Locale.US fixes the decimal point and the digits whatever the device language, giving five
    // decimals such as 33.31520, 44.36610.
    InfoText(
        if (loc != null) "موقع السائق: " + String.format(Locale.US, "%.5f, %.5f", loc.lat, loc.lng)
        else "موقع السائق غير متوفر بعد"
    )
}

/** The order's chat with the driver and the store, reloaded every 3 s while shown. */
@Composable
private fun OrderChat(orderId: String) {
    // Keyed on orderId, so one order's messages never appear under another.
    var messages by remember(orderId) { mutableStateOf<List<WireMessage>>(emptyList()) }
    // The draft is saved per order id and survives rotation.
    var text by rememberSaveable(orderId) { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    LaunchedEffect(orderId) {
        while (true) {
            try {
                // Each tick replaces the whole list with the server's copy; nothing is merged or
                // deduplicated.
                messages = YolaApiFactory.api.listMessages(orderId).messages
            } catch (_: Exception) {
                // Keep what is shown; the next tick tries again.
            }
            delay(3_000)
        }
    }

    SectionTitle("المحادثة")
    messages.forEach { message ->
        val mine = message.sender == "customer"
        YolaCard(Modifier.fillMaxWidth(), 12, color = if (mine) YolaColors.cardTeal else YolaColors.surface) {
            Column(Modifier.padding(10.dp)) {
                // A sender outside the three known values is shown as its raw string.
                Text(
                    when (message.sender) {
                        "customer" -> "أنت"
                        "driver" -> "السائق"
                        "store" -> "المتجر"
                        else -> message.sender
                    },
                    color = YolaColors.textSecondary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold
                )
                Text(message.text, color = YolaColors.textDark, fontSize = 13.sp)
            }
        }
    }

    LabeledField("رسالة", "اكتب رسالتك", text, { text = it })
    PrimaryButton("إرسال", enabled = text.isNotBlank()) {
        // The text is captured and trimmed before launching, so typing during the request does not
        // change what is sent.
        val toSend = text.trim()
        scope.launch {
            try {
                // Only a successful send clears the field; on any failure the text stays for a retry.
                if (YolaApiFactory.api.sendMessage(orderId, SendMessageRequest(toSend)).isSuccessful) {
                    text = ""
                    // The immediate reload shows the sent message without waiting for the next 3 s
                    // tick; if it throws, the field has already been cleared.
                    messages = YolaApiFactory.api.listMessages(orderId).messages
                }
            } catch (_: Exception) {
            }
        }
    }
}

@Composable
private fun StatusChip(status: String) {
    // RoundedCornerShape(50) means 50 percent, which gives a pill shape; its colour and label both
    // come from OrderStatus for the raw status string.
    Surface(shape = RoundedCornerShape(50), color = OrderStatus.color(status)) {
        Text(
            OrderStatus.label(status),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold
        )
    }
}

/**
 * bold switches the label's colour, size and weight together; the value side always keeps the same
 * style.
 */
@Composable
private fun DetailRow(label: String, value: String, bold: Boolean = false) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            label, modifier = Modifier.weight(1f),
            color = if (bold) YolaColors.textDark else YolaColors.textSecondary,
            fontSize = if (bold) 14.sp else 12.sp,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal
        )
        Spacer(Modifier.width(8.dp))
        Text(value, color = YolaColors.textDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun InfoText(text: String) {
    Text(text, color = YolaColors.textDark, fontSize = 13.sp)
}

/** Epoch seconds as "yyyy/MM/dd HH:mm"; a new formatter each call since SimpleDateFormat isn't thread-safe. */
private fun orderDate(seconds: Double): String =
    SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(Date((seconds * 1000).toLong()))
