/*
 * Renders a courier-order form that collects pickup and drop-off landmarks and phones, a package
 * description, notes and an optional current-location fix, then submits them with a fixed fee
 * through the view model. Every form value lives in remembered Compose state inside BoxScreen.
 * Saved-address chips prefill the pickup fields. The location chip either calls fetchBoxLocation
 * directly or first asks for fine-location permission through an activity-result launcher, whose
 * callback calls the same helper. Submission runs in a coroutine tied to the composition: it waits
 * for placeBoxOrder's boolean result, then either marks the order sent and calls onDone after a
 * short pause or opens a failure dialog.
 */
package com.brinevan.yola

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Flat fee sent with every box order.
private const val BOX_FEE = 1_500.0

/**
 * Holds all form state locally, so leaving the composition discards any unsent input; the caller
 * learns of success only through onDone.
 */
@Composable
fun BoxScreen(vm: AppViewModel, onDone: () -> Unit) {
    var fromLandmark by remember { mutableStateOf("") }
    var fromPhone by remember { mutableStateOf("") }
    var toLandmark by remember { mutableStateOf("") }
    var toPhone by remember { mutableStateOf("") }
    var packageDescription by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    // isSending and sent together gate the submit button: sending blocks a double tap while the
    // request runs, and sent blocks a second order during the confirmation pause.
    var isSending by remember { mutableStateOf(false) }
    var sent by remember { mutableStateOf(false) }
    var showFailed by remember { mutableStateOf(false) }
    // Both coordinates stay null until a fix arrives and are passed to placeBoxOrder as they are,
    // so an order without a location sends nulls.
    var pickupLat by remember { mutableStateOf<Double?>(null) }
    var pickupLng by remember { mutableStateOf<Double?>(null) }
    var isLocating by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Runs after the system permission prompt; on grant it starts the same lookup as the direct
    // path, on denial it only clears the spinner flag.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            isLocating = true
            fetchBoxLocation(context) { lat, lng ->
                isLocating = false
                // A fix is stored only when both coordinates are present, so a failed lookup keeps
                // any earlier fix instead of wiping it.
                if (lat != null && lng != null) {
                    pickupLat = lat
                    pickupLng = lng
                }
            }
        } else {
            isLocating = false
        }
    }

    // Recipient phone and notes are optional; isNotBlank means a field holding only spaces, such
    // as "  ", still counts as empty and keeps the form invalid.
    val isFormValid = fromLandmark.isNotBlank()
        && fromPhone.isNotBlank()
        && toLandmark.isNotBlank()
        && packageDescription.isNotBlank()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(YolaColors.background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Header
        Surface(
            shape = RoundedCornerShape(18.dp),
            color = YolaColors.primary
        ) {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 18.dp)) {
                Text("🚕 طلب مندوب * اطلب من نقطة الاستلام إلى نقطة التسليم", color = Color.White,
                    fontSize = 17.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(6.dp))
                Text("طلّب أي شي، أو خلّه يستلم الأمانة ويوصّلها. حدّد نقطة الاستلام والتسليم، ونحن نبحث عن أقرب مندوب لك.",
                    color = Color.White.copy(alpha = 0.9f), fontSize = 11.sp,
                    textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
            }
        }

        // ── From ──
        BoxSectionTitle("الاستلام من 📍")
        // The chip row appears only when the view model has saved addresses.
        if (vm.savedAddresses.isNotEmpty()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (addr in vm.savedAddresses) {
                    // A tap always overwrites the pickup landmark but replaces the sender phone
                    // only when the saved phone is non-blank, so a typed phone survives picking an
                    // address that has none.
                    Surface(
                        onClick = {
                            fromLandmark = addr.landmark
                            if (addr.phone.isNotBlank()) fromPhone = addr.phone
                        },
                        shape = RoundedCornerShape(50),
                        color = YolaColors.primary.copy(alpha = 0.12f),
                    ) {
                        // A blank label falls back to the landmark, so a chip is never shown with
                        // only the pin.
                        val lbl = addr.label
                        Text(
                            "📍 ${if (lbl.isBlank()) addr.landmark else lbl}",
                            color = YolaColors.primaryDark,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                        )
                    }
                }
            }
        }
        BoxField(label = "أقرب نقطة دالة (مثال: قرب الجامع الكبير)", value = fromLandmark,
            onChange = { fromLandmark = it })
        BoxField(label = "رقم هاتف المرسل", value = fromPhone, phone = true,
            onChange = { fromPhone = it })
        // ── Optional GPS pickup location ──
        Surface(
            onClick = {
                val perm = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                if (perm == PackageManager.PERMISSION_GRANTED) {
                    isLocating = true
                    fetchBoxLocation(context) { lat, lng ->
                        isLocating = false
                        if (lat != null && lng != null) { pickupLat = lat; pickupLng = lng }
                    }
                } else {
                    // The launcher's callback above continues the lookup, so this branch sets no
                    // state itself.
                    locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            },
            shape = RoundedCornerShape(50),
            color = if (pickupLat != null) YolaColors.primary else YolaColors.primary.copy(alpha = 0.12f),
            enabled = !isLocating
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (isLocating) {
                    CircularProgressIndicator(modifier = Modifier.width(14.dp).height(14.dp), color = YolaColors.primaryDark)
                    Spacer(Modifier.width(6.dp))
                }
                Text(
                    text = if (pickupLat != null) "تم تثبيت موقع الاستلام ✅" else "ثبّت موقعي الحالي للاستلام 📡",
                    color = if (pickupLat != null) Color.White else YolaColors.primaryDark,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }

        // ── To ──
        BoxSectionTitle("التسليم إلى 🎯")
        BoxField(label = "أقرب نقطة دالة للمستلم", value = toLandmark,
            onChange = { toLandmark = it })
        BoxField(label = "رقم هاتف المستلم (اختياري)", value = toPhone, phone = true,
            onChange = { toPhone = it })

        // ── Package ──
        BoxSectionTitle("الأمانة 📦")
        BoxField(label = "شنو الأمانة؟ (مثال: كيس ملابس، أوراق…)", value = packageDescription,
            onChange = { packageDescription = it })
        BoxField(label = "ملاحظات إضافية (اختياري)", value = notes,
            onChange = { notes = it })

        // Price card
        YolaCard(
            modifier = Modifier.fillMaxWidth()
        ) { Column(Modifier.padding(12.dp)) {
            // The same BOX_FEE constant is sent with the order, so the shown price and the
            // submitted fee cannot drift apart.
            Text(
                text = "السعر: ${BOX_FEE.dinars()}",
                color = YolaColors.primaryDark,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black
            )
            Text(text = "السعر ثابت مع المندوب — ادفع كاش عند التوصيل",
                color = YolaColors.primary, fontSize = 11.sp, textAlign = TextAlign.Center)
        } }

        // ── Submit button ──
        // Enabled only when the required fields are filled and no order
        // is in flight or already sent.
        val submitEnabled = isFormValid && !isSending && !sent
        Surface(
            onClick = {
                scope.launch {
                    isSending = true
                    // Text fields are trimmed here rather than while typing, so the user can type
                    // spaces freely but the order never carries leading or trailing whitespace.
                    val ok = vm.placeBoxOrder(
                        fromLandmark = fromLandmark.trim(),
                        fromPhone = fromPhone.trim(),
                        toLandmark = toLandmark.trim(),
                        toPhone = toPhone.trim(),
                        packageDescription = packageDescription.trim(),
                        notes = notes.trim(),
                        fee = BOX_FEE,
                        pickupLat = pickupLat,
                        pickupLng = pickupLng
                    )
                    // Clearing the flag before branching re-enables the button after a failure, so
                    // the user can retry without re-entering anything.
                    isSending = false
                    if (ok) {
                        sent = true
                        // The 1.2-second pause keeps the confirmation text visible before the
                        // caller navigates away; sent stays true meanwhile, so the button stays
                        // disabled.
                        delay(1_200)
                        onDone()
                    } else {
                        showFailed = true
                    }
                }
            },
            shape = RoundedCornerShape(14.dp),
            color = if (isFormValid && !sent) YolaColors.primary
                    else YolaColors.primary.copy(alpha = 0.4f),
            modifier = Modifier.fillMaxWidth(),
            enabled = submitEnabled
        ) {
            Row(
                Modifier.padding(vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                if (isSending) {
                    CircularProgressIndicator(Modifier.width(18.dp).height(18.dp), color = Color.White)
                    Spacer(Modifier.width(8.dp))
                }
                Text(
                    text = if (sent) "تم إرسال الطلب ✅" else "اطلب مندوب",
                    color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold
                )
            }
        }
    }

    // Either closing action only resets the flag; the form keeps its values, so resubmitting sends
    // the same data.
    if (showFailed) {
        AlertDialog(
            onDismissRequest = { showFailed = false },
            confirmButton = {
                TextButton(onClick = { showFailed = false }) { Text("حاول مجدداً") }
            },
            title = { Text("تعذّر إرسال الطلب") },
            text = { Text("الخدمة غير متوفرة حالياً. حاول بعد شوي.") }
        )
    }
}

@Composable
private fun BoxSectionTitle(text: String) {
    // Shared styling for the section headings.
    Text(
        text,
        color = YolaColors.textDark,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
private fun BoxField(
    label: String,
    value: String,
    phone: Boolean = false,
    onChange: (String) -> Unit
) {
    // The label is a placeholder, not a floating label, so it disappears once the field has text.
    // Fields are single-line, and phone fields get the phone keyboard.
    TextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(label, color = YolaColors.textSecondary, fontSize = 13.sp) },
        keyboardOptions = if (phone) KeyboardOptions(keyboardType = KeyboardType.Phone) else KeyboardOptions.Default,
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = YolaColors.surface,
            unfocusedContainerColor = YolaColors.surface,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
    )
}

/**
 * The lint check is suppressed because both callers in BoxScreen reach this function only after
 * fine-location permission is granted, either by checkSelfPermission or by the launcher result.
 */
@SuppressLint("MissingPermission")
private fun fetchBoxLocation(context: Context, onResult: (Double?, Double?) -> Unit) {
    // Without a location service the callback gets two nulls at once, and callers then leave any
    // earlier fix in place.
    val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: run {
        onResult(null, null); return
    }
    // GPS is preferred and the network provider is the fallback; if neither is enabled, the
    // callback receives nulls and no request is made.
    val provider = when {
        lm.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
        lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
        else -> { onResult(null, null); return }
    }
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above a fresh fix is requested. The cancellation signal is null, so
            // the request cannot be cancelled from here. Results arrive on the main executor, so
            // the callback's Compose state writes happen on the main thread, and loc can still be
            // null.
            lm.getCurrentLocation(provider, null, ContextCompat.getMainExecutor(context)) { loc ->
                onResult(loc?.latitude, loc?.longitude)
            }
        } else {
            // Older APIs use the last cached fix, which may be old or absent and is reported
            // synchronously.
            @Suppress("DEPRECATION")
            val loc = try { lm.getLastKnownLocation(provider) } catch (_: Exception) { null }
            onResult(loc?.latitude, loc?.longitude)
        }
    } catch (_: Exception) {
        // Any exception from the request path falls back to the cached fix, and the inner try
        // turns a second failure into nulls, so the callback still receives a result.
        @Suppress("DEPRECATION")
        val loc = try { lm.getLastKnownLocation(provider) } catch (_: Exception) { null }
        onResult(loc?.latitude, loc?.longitude)
    }
}
