/*
 * Collects delivery details for a cart order, shows the totals, and submits the order. Most typed
 * fields and the coordinates are kept with rememberSaveable, while request flags and promo entry
 * use plain remember. Choosing a saved address fills those fields, and the location card fills the
 * coordinates through fetchLocation. fetchLocation prefers GPS over the network provider and asks
 * for a current fix on API 30 and above, otherwise it uses the last known position. The confirm
 * button builds a DeliveryAddress, may save it through vm.addAddress, then hands the placing,
 * placed and error state holders to CheckoutPlaceOrder inside a coroutine.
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
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

@Composable
fun CheckoutScreen(vm: AppViewModel) {
    // Landmark and phone are the only fields the confirm button requires to be non-blank;
    // description and notes may stay empty.
    var landmark by rememberSaveable { mutableStateOf("") }
    var houseDescription by rememberSaveable { mutableStateOf("") }
    // The initial value is read from vm.currentUser only when no saved value exists, so a later
    // change of user does not refill a phone number that is already shown.
    var phone by rememberSaveable { mutableStateOf(vm.currentUser?.phone ?: "") }
    var notes by rememberSaveable { mutableStateOf("") }
    // Null means the fields describe a new address. A non-null id hides the save switch, and it
    // blocks vm.addAddress at submit time. Typing into a field after a pick does not reset it.
    var selectedSavedId by rememberSaveable { mutableStateOf<String?>(null) }
    var saveAddress by rememberSaveable { mutableStateOf(false) }
    var addressLabel by rememberSaveable { mutableStateOf("") }
    // Coordinates survive a recreated activity with the typed fields above, so a picked saved
    // address keeps them. The request flags use plain remember and reset.
    var lat by rememberSaveable { mutableStateOf<Double?>(null) }
    var lng by rememberSaveable { mutableStateOf<Double?>(null) }
    var fetchingLocation by remember { mutableStateOf(false) }
    // The MutableState object is kept as a val next to the delegate because CheckoutPlaceOrder
    // receives the holder itself and writes through it, which the local delegate then reads.
    val placingState = remember { mutableStateOf(false) }
    var placing by placingState
    val placedState = remember { mutableStateOf(false) }
    var placed by placedState
    // The initial value is an empty string, not null. The error line below treats both null and
    // empty as no error.
    val errorState = remember { mutableStateOf<String?>("") }
    var error by errorState
    // The promo entry, its error and its busy flag reset when the activity is recreated, but the
    // applied code stays in vm.
    var promoInput by remember { mutableStateOf("") }
    var promoError by remember { mutableStateOf("") }
    var applyingPromo by remember { mutableStateOf(false) }

    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // طلب إذن الموقع وجلبه تلقائياً بعد الموافقة
    val locationLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            fetchingLocation = true
            // This runs only after the user answers the permission dialog. The callback clears
            // fetchingLocation even when no position was found, and it leaves any earlier
            // coordinates in place in that case.
            fetchLocation(context) { foundLat, foundLng ->
                fetchingLocation = false
                if (foundLat != null && foundLng != null) {
                    lat = foundLat
                    lng = foundLng
                }
            }
        } else {
            fetchingLocation = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(YolaColors.background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text("بيانات التوصيل", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = YolaColors.textDark)

        // عناوين محفوظة للاختيار السريع
        if (vm.savedAddresses.isNotEmpty()) {
            Text("اختر من العناوين المحفوظة", fontSize = 13.sp, color = YolaColors.textDark)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The list is iterated by index, and each pill reads its address from
                // vm.savedAddresses on composition.
                items(vm.savedAddresses.size) { idx ->
                    val addr = vm.savedAddresses[idx]
                    // The pill shows the label, or the landmark when the label is empty. For
                    // example, a label of "" and a landmark of "X" gives "📍 X". Only the pill
                    // whose id equals selectedSavedId is drawn as selected.
                    CategoryPill(
                        label = "📍 " + addr.label.ifEmpty { addr.landmark },
                        selected = selectedSavedId == addr.id
                    ) {
                        // Choosing a saved address overwrites all four text fields and the
                        // coordinates, so no position fetched for another place stays attached.
                        selectedSavedId = addr.id
                        landmark = addr.landmark
                        houseDescription = addr.houseDescription
                        phone = addr.phone
                        notes = addr.notes
                        lat = addr.lat
                        lng = addr.lng
                        // عنوان محفوظ مسبقاً — لا حاجة لحفظه مرة أخرى.
                        saveAddress = false
                    }
                }
            }
        }

        LabeledField("أقرب نقطة دالة", "مثل: كنار مسجد القرية", landmark, { landmark = it })
        LabeledField("وصف البيت", "اللون، الطابق، علامات", houseDescription, { houseDescription = it })
        LabeledField("رقم الهاتف", "07901234567", phone, { phone = it }, numeric = true)
        LabeledField("ملاحظات (اختياري)", "ملاحظات إضافية", notes, { notes = it })

        // الموقع: زر تحديد الموقع الحالي
        YolaCard(Modifier.fillMaxWidth(), 12) {
            Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The check mark depends only on lat, so a saved address with a null lat shows the
                // pin icon again.
                Text(if (lat != null) "✅" else "📍", fontSize = 18.sp)
                Spacer(Modifier.width(8.dp))
                Text(
                    text = when {
                        // The branches are checked in order, so an ongoing fetch shows the
                        // progress text even when coordinates are already set.
                        fetchingLocation -> "جاري التحديد..."
                        lat != null -> "تم تحديد موقعك ✓"
                        else -> "استخدم موقعي الحالي"
                    },
                    modifier = Modifier.weight(1f),
                    color = YolaColors.textDark,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // A tap during a fetch is ignored. With permission already granted, the fetch
                // starts directly. Otherwise the system dialog is shown, and the launcher callback
                // above continues the flow.
                Surface(
                    shape = RoundedCornerShape(50),
                    color = YolaColors.primary,
                    onClick = {
                        if (fetchingLocation) return@Surface
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            // The flag is raised before the call because fetchLocation may invoke
                            // its callback synchronously (no manager, no provider, or before API
                            // 30). The callback then lowers it again in the same tap.
                            fetchingLocation = true
                            fetchLocation(context) { foundLat, foundLng ->
                                fetchingLocation = false
                                if (foundLat != null && foundLng != null) {
                                    lat = foundLat
                                    lng = foundLng
                                }
                            }
                        } else {
                            // Only fine location is requested, and the granted check above tests
                            // the same permission.
                            locationLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                        }
                    }
                ) {
                    Text(
                        "حدّد",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp)
                    )
                }
            }
        }

        // حفظ العنوان لمرات قادمة (للعناوين الجديدة فقط)
        if (selectedSavedId == null) {
            // The switch and the label field appear only for an address that was not picked from
            // the saved list.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "احفظ هذا العنوان للمرات القادمة",
                    modifier = Modifier.weight(1f),
                    fontSize = 13.sp,
                    color = YolaColors.textDark
                )
                Switch(
                    checked = saveAddress,
                    onCheckedChange = { saveAddress = it },
                    colors = SwitchDefaults.colors(checkedTrackColor = YolaColors.primary)
                )
            }
            if (saveAddress) {
                // The label field is shown only while the switch is on. Its text is kept if the
                // switch is turned off and on again.
                LabeledField("اسم العنوان", "البيت، العمل...", addressLabel, { addressLabel = it })
            }
        }

        Text("طريقة الدفع", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = YolaColors.textDark)
        // طريقة دفع واحدة: الدفع عند الاستلام.
        YolaCard(Modifier.fillMaxWidth(), 12) {
            Column(Modifier.padding(12.dp)) {
                Text("الدفع عند الاستلام", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = YolaColors.textDark)
                Text("ادفع عند وصول الطلب إلى باب منزلك", fontSize = 12.sp, color = YolaColors.textSecondary)
            }
        }

        // كود الخصم + ملخص المبالغ
        YolaCard(Modifier.fillMaxWidth(), 12) {
            // PromoSection owns no state. Each value is passed with its setter, so the entry and
            // flags live in this screen's remember slots.
            PromoSection(vm, scope, promoInput, { promoInput = it }, applyingPromo, { applyingPromo = it }, promoError, { promoError = it })
        }
        YolaCard(Modifier.fillMaxWidth(), 12) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                SummaryRow("المبلغ الفرعي", vm.cartTotal)
                // The discount row appears only for a positive discount and shows the amount
                // negated. For example, a discount of 2000 is displayed from -2000.0.
                if (vm.promoDiscount > 0) {
                    SummaryRow("الخصم (${vm.appliedPromoCode ?: ""})", -vm.promoDiscount)
                }
                SummaryRow("أجرة التوصيل", vm.deliveryFee)
                HorizontalDivider()
                // The total is read from vm.checkoutTotal and is not computed from the rows above,
                // so the rows and the total agree only as far as vm keeps them consistent.
                SummaryRow("المجموع الكلي", vm.checkoutTotal, isTotal = true)
            }
        }

        // The button is disabled while a request runs and, once placed is true, for the rest of
        // this composition.
        PrimaryButton(
            text = if (placing) "جاري الإرسال..." else "تأكيد الطلب",
            enabled = landmark.isNotBlank() && phone.isNotBlank() && !placing && !placed,
            onClick = {
                placing = true
                error = ""
                val address = DeliveryAddress(
                    landmark = landmark,
                    houseDescription = houseDescription,
                    phone = phone,
                    notes = notes,
                    lat = lat,
                    lng = lng
                )
                // حفظ عنوان جديد لمرات قادمة إن اختار المستخدم ذلك
                if (selectedSavedId == null && saveAddress) {
                    // The address is saved with its trimmed label when the tap happens, before the
                    // order coroutine starts. The save therefore does not depend on whether the
                    // order is accepted.
                    vm.addAddress(address.copy(label = addressLabel.trim()))
                }
                // placeOrder returns the rejection message, or null once accepted; placing is reset
                // on both paths so the button becomes usable again after an error.
                scope.launch { CheckoutPlaceOrder(vm, address, placingState, placedState, errorState)() }
            }
        )

        // The confirmation text appears as soon as CheckoutPlaceOrder sets placedState to true.
        if (placed) Text("تم استلام طلبك ✓", color = YolaColors.green, fontSize = 13.sp)
        // The message is taken from errorState, which CheckoutPlaceOrder may write. Each new
        // submit clears it to an empty string first.
        error?.takeIf { it.isNotEmpty() }?.let { Text(it, color = YolaColors.red, fontSize = 13.sp) }

        Spacer(Modifier.height(20.dp))
    }
}

@Composable
private fun PromoSection(
    model: AppViewModel,
    scope: CoroutineScope,
    input: String,
    setInput: (String) -> Unit,
    applying: Boolean,
    setApplying: (Boolean) -> Unit,
    promoError: String,
    setError: (String) -> Unit
) {
    // The section is laid out as the header, an input with its action button, the applied-code
    // line and the error line.
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("كود الخصم", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = YolaColors.textDark)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                // Input is uppercased as typed, so the code sent to applyPromo is always
                // uppercase.
                LabeledField("", "مثال: YOLA10", input, { setInput(it.uppercase()) })
            }
            Spacer(Modifier.width(8.dp))
            // Whether a code is applied is read from vm, so the button switches between apply and
            // remove without any local flag.
            val applied = model.appliedPromoCode != null
            Text(
                text = when {
                    applying -> "..."
                    applied -> "إزالة"
                    else -> "تطبيق"
                },
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .background(
                        if (applied) Color(0xFFD9534F) else YolaColors.primary,
                        RoundedCornerShape(20.dp)
                    )
                    .clickable(enabled = !applying && (applied || input.isNotBlank())) {
                        // Removing a code clears vm's promo, the typed entry and any earlier
                        // error, all in the same click.
                        if (applied) {
                            model.clearPromo()
                            setInput("")
                            setError("")
                        } else {
                            // Flags are set before launching, so the button is disabled until
                            // applyPromo returns.
                            setApplying(true)
                            setError("")
                            scope.launch {
                                // A rejected code returns false, shown as CheckoutApplyPromo does.
                                val ok = model.applyPromo(input)
                                setApplying(false)
                                if (!ok) setError("الكود غير صالح أو انتهت صلاحيته.")
                            }
                        }
                    }
                    .padding(horizontal = 18.dp, vertical = 10.dp)
            )
        }
        // The confirmation line shows the code and vm.appliedPromoPercent for as long as vm
        // reports an applied code.
        model.appliedPromoCode?.let { code ->
            Text("تم تطبيق $code — خصم ${model.appliedPromoPercent}٪ ✓", color = YolaColors.green, fontSize = 12.sp)
        }
        if (promoError.isNotEmpty()) {
            Text(promoError, color = YolaColors.red, fontSize = 12.sp)
        }
    }
}

@Composable
private fun SummaryRow(label: String, value: Double, isTotal: Boolean = false) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The total row uses larger bold dark text, while other rows use smaller secondary text.
        Text(label, fontSize = if (isTotal) 14.sp else 12.sp, color = if (isTotal) YolaColors.textDark else YolaColors.textSecondary, fontWeight = if (isTotal) FontWeight.Bold else FontWeight.Normal)
        Spacer(Modifier.weight(1f))
        // The amount is formatted with the dinars() extension, so a negative discount is passed to
        // it as a negative number.
        Text(value.dinars(), fontSize = if (isTotal) 18.sp else 13.sp, fontWeight = FontWeight.Bold, color = YolaColors.textDark)
    }
}

// يقرأ الإحداثيات من GPS أو الشبكة، مع الرجوع لآخر موقع معروف
@SuppressLint("MissingPermission")
private fun fetchLocation(context: Context, onResult: (Double?, Double?) -> Unit) {
    // If the service is missing or is not a LocationManager, the callback gets two nulls and the
    // function returns.
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: run {
        onResult(null, null); return
    }
    // GPS is tried first, then the network provider. With neither enabled, the callback gets nulls
    // at once and no request is made.
    val provider = when {
        manager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
        manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
        else -> { onResult(null, null); return }
    }
    try {
        // Build.VERSION_CODES.R is API 30, the first level with
        // LocationManager.getCurrentLocation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // No cancellation signal is passed. The result is delivered on the main executor,
            // where the caller's Compose state is written, and a null location becomes two nulls.
            manager.getCurrentLocation(provider, null, ContextCompat.getMainExecutor(context)) { location ->
                onResult(location?.latitude, location?.longitude)
            }
        } else {
            fetchLastKnownLocation(manager, provider, onResult)
        }
    } catch (e: Exception) {
        // Any exception from the request falls back to the cached position of the same provider.
        fetchLastKnownLocation(manager, provider, onResult)
    }
}

@SuppressLint("MissingPermission")
private fun fetchLastKnownLocation(manager: LocationManager, provider: String, onResult: (Double?, Double?) -> Unit) {
    // A thrown exception is treated the same as having no cached position.
    val location = try {
        manager.getLastKnownLocation(provider)
    } catch (e: Exception) {
        null
    }
    // The callback is invoked exactly once on this path, with nulls when no location is known.
    onResult(location?.latitude, location?.longitude)
}
