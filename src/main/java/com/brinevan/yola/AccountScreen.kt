/*
 * Renders the account tab, choosing between phone sign-in, first-time name entry and the profile
 * menu from AppViewModel flags. Sign-in keeps its inputs in composable state and hands the state
 * holders to submitPhoneAuth inside a coroutine. When the view model's flags change, AccountScreen
 * recomposes and shows the next section. Name entry calls completeProfile and then addAddress with
 * the typed landmark. The profile menu pushes Dest.AccountPage routes keyed by fixed strings, logs
 * out, and runs account deletion from a confirmation dialog that passes a warning flag holder to
 * deleteAccountAndReport.
 */
package com.brinevan.yola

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

@Composable
fun AccountScreen(vm: AppViewModel) {
    // Order matters: isLoggedIn is checked before needsName, so a logged-out user always sees
    // sign-in whatever needsName holds. A logged-in user with needsName true gets the name form,
    // and only a logged-in user with needsName false reaches the profile.
    when {
        !vm.isLoggedIn -> PhoneAuthSection(vm)
        vm.needsName -> NameEntrySection(vm)
        else -> ProfileSection(vm)
    }
}

// ── Phone auth ──────────────────────────────────────────────

@Composable
private fun PhoneAuthSection(vm: AppViewModel) {
    // phone, code and step use rememberSaveable, so they survive configuration changes. error and
    // loading use plain remember, so they reset when the state is recreated. The holders are kept
    // as named vals, not only as delegates, so they can be handed to submitPhoneAuth.
    val phoneState = rememberSaveable { mutableStateOf("") }
    var phone by phoneState
    val codeState = rememberSaveable { mutableStateOf("") }
    var code by codeState
    val stepState = rememberSaveable { mutableStateOf(0) } // 0 = phone, 1 = OTP
    var step by stepState
    val errorState = remember { mutableStateOf("") }
    var error by errorState
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    // The scope is tied to this composable, so a launched submit is cancelled if the section
    // leaves composition.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxSize().background(YolaColors.background).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The heading and most of the body switch on step, which is 0 for phone entry and 1 for
        // code entry.
        Text(
            if (step == 0) "تسجيل الدخول" else "رمز التحقق",
            fontSize = 22.sp, fontWeight = FontWeight.Bold, color = YolaColors.textDark,
            modifier = Modifier.padding(top = 20.dp),
        )

        if (step == 0) {
            Text("أدخل رقم هاتفك لإرسال رمز التحقق", color = YolaColors.textSecondary, fontSize = 13.sp)
            Column(Modifier.fillMaxWidth()) {
                Text("رقم الهاتف", color = YolaColors.textDark, fontSize = 13.sp)
                Spacer(Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Surface(shape = RoundedCornerShape(8.dp), color = YolaColors.surface) {
                        // The country code sits in its own surface to the side of the number field
                        // rather than inside the typed text.
                        AccountScreenCountryCodeText()
                    }
                    Spacer(Modifier.width(8.dp))
                    // weight(1f) gives the number field all the row width left after the country
                    // code and the 8dp gap.
                    Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        // The empty label is passed because the "phone number" caption is already
                        // drawn above the row.
                        LabeledField("", "7901234567", phone, { phone = it }, numeric = true)
                    }
                }
            }
        } else {
            // The code screen shows pendingPhone from the view model, not the local phone field.
            Text("أدخل الرمز المرسل إلى ${vm.pendingPhone}", color = YolaColors.textSecondary, fontSize = 13.sp)
            LabeledField("رمز التحقق", "0000", code, { code = it }, numeric = true)
            if (vm.pendingOTP.isNotEmpty()) {
                Text("الرمز للاختبار: ${vm.pendingOTP}", color = YolaColors.textSecondary, fontSize = 11.sp)
            }
        }

        // The error line is only drawn when the text is non-empty, so clearing error removes it
        // from the layout.
        if (error.isNotEmpty()) {
            Text(error, fontSize = 12.sp, color = YolaColors.red, modifier = Modifier.fillMaxWidth())
        }

        // The branches are tried in order: the first two cover step 0 with and without loading, so
        // the last two apply only when step is not 0.
        val buttonLabel = when {
            step == 0 && loading -> "جاري الإرسال..."
            step == 0 -> "إرسال الرمز"
            loading -> "جاري التحقق..."
            else -> "تحقق ودخول"
        }
        // Disabling the button while loading blocks a second submit before the first coroutine
        // finishes.
        PrimaryButton(buttonLabel, enabled = !loading) {
            // Clearing error and setting loading happen synchronously, so the button and message
            // update before the coroutine starts.
            error = ""; loading = true
            // On a verified code, isLoggedIn observes the change and AccountScreen re-routes
            scope.launch { submitPhoneAuth(vm, stepState, phoneState, codeState, errorState, loadingState) }
        }

        // Going back to phone entry clears the code and error but keeps the phone value, so the
        // number stays filled in for editing.
        if (step == 1) {
            Text("تغيير الرقم", fontSize = 12.sp, color = YolaColors.brown,
                modifier = Modifier.clickable { step = 0; code = ""; error = "" })
        }
    }
}

// ── New user name entry ──────────────────────────────────────

@Composable
private fun NameEntrySection(vm: AppViewModel) {
    // All three fields survive configuration changes through rememberSaveable.
    var name by rememberSaveable { mutableStateOf("") }
    var landmark by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    // Continue stays disabled until both name and landmark have non-whitespace text. The house
    // description is optional.
    val enabled = name.isNotBlank() && landmark.isNotBlank()

    Column(
        Modifier.fillMaxSize().background(YolaColors.background).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.padding(top = 24.dp).size(90.dp).clip(CircleShape).background(YolaColors.cardTeal),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.Person, contentDescription = null, tint = YolaColors.brown, modifier = Modifier.size(44.dp))
        }
        Text("مرحباً بك في يولده", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = YolaColors.textDark)
        Text("شو اسمك؟ خلينا نتعرف عليك", color = YolaColors.textSecondary, fontSize = 13.sp)

        LabeledField("الاسم", "اكتب اسمك هنا", name, { name = it })
        LabeledField("أقرب نقطة دالة", "مثال: قرب الجامع الكبير", landmark, { landmark = it })
        LabeledField("وصف البيت", "مثال: بيت أبيض، باب أخضر", description, { description = it })

        PrimaryButton("متابعة", enabled = enabled) {
            // The trimmed name is saved first. The delivery address is then built from the trimmed
            // landmark and description.
            vm.completeProfile(name.trim(), "")
            if (landmark.isNotBlank()) {
                // The address phone comes from currentUser and falls back to an empty string when
                // there is no user.
                vm.addAddress(
                    DeliveryAddress(
                        label = "المنزل",
                        landmark = landmark.trim(),
                        houseDescription = description.trim(),
                        phone = vm.currentUser?.phone ?: "",
                    )
                )
            }
        }
        Spacer(Modifier.height(20.dp))
    }
}

// ── Profile (logged-in user) ─────────────────────────────────

@Composable
private fun ProfileSection(vm: AppViewModel) {
    // The avatar, name, menu rows, logout and delete link are stacked top-down in one scrolling
    // column.
    Column(
        modifier = Modifier.fillMaxSize().background(YolaColors.background).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.padding(top = 24.dp).size(80.dp).clip(CircleShape).background(YolaColors.cardTeal),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.Person, contentDescription = null, tint = YolaColors.brown, modifier = Modifier.size(40.dp))
        }
        Spacer(Modifier.height(12.dp))
        // Missing user data shows as empty text instead of failing.
        Text(vm.currentUser?.displayName ?: "", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = YolaColors.textDark)
        Text(vm.currentUser?.phone ?: "", color = YolaColors.textSecondary, fontSize = 13.sp)

        Spacer(Modifier.height(16.dp))

        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each row pushes a Dest.AccountPage whose string key selects the page. Adding a page
            // means adding a row with a key that the destination handling recognises.
            AccountNavRow("👤", "معلومات المستخدم") { vm.push(Dest.AccountPage("userInfo")) }
            AccountNavRow("📍", "عناوين التوصيل") { vm.push(Dest.AccountPage("addresses")) }
            AccountNavRow("🎁", "المكافآت") { vm.push(Dest.AccountPage("rewards")) }
            AccountNavRow("⚙️", "الإعدادات") { vm.push(Dest.AccountPage("settings")) }
            AccountNavRow("💬", "مركز المساعدة و الدعم") { vm.push(Dest.AccountPage("support")) }
            AccountNavRow("📣", "اقتراحات و شكاوى") { vm.push(Dest.AccountPage("feedback")) }
            AccountNavRow("📄", "الشروط و الأحكام") { vm.push(Dest.AccountPage("terms")) }
            AccountNavRow("🔒", "سياسة الخصوصية") { vm.push(Dest.AccountPage("privacy")) }
            AccountNavRow("ℹ️", "حول التطبيق") { vm.push(Dest.AccountPage("about")) }
        }

        Spacer(Modifier.height(16.dp))

        // The red colour is the only thing that sets the logout button apart from other primary
        // buttons.
        PrimaryButton("تسجيل الخروج", color = YolaColors.red) { vm.logout() }

        Spacer(Modifier.height(10.dp))

        // Delete account link
        var showDialog by remember { mutableStateOf(false) }
        // The warning holder is passed as a MutableState so the coroutine reads and writes the
        // live value instead of a copy taken at click time. showDialog uses plain remember, so an
        // open dialog closes when the state is recreated.
        val warningState = remember { mutableStateOf(false) }
        var warning by warningState
        val scope = rememberCoroutineScope()

        Text(
            "حذف الحساب نهائياً",
            fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = YolaColors.red,
            modifier = Modifier.clickable { showDialog = true },
        )

        // The failure message stays visible until the section leaves composition, since nothing
        // here sets warning back to false.
        if (warning) {
            Spacer(Modifier.height(6.dp))
            Text("تعذر حذف الحساب — تحقق من الاتصال وحاول مرة أخرى.", fontSize = 11.sp, color = YolaColors.red)
        }

        // The dialog only appears after tapping the delete link. Dismissing it or tapping cancel
        // only closes it.
        if (showDialog) {
            // Confirm hides the dialog before launching the deletion, so it closes at once while
            // the coroutine runs.
            AlertDialog(
                onDismissRequest = { showDialog = false },
                title = { AccountScreenDeleteAccountTitle() },
                text = { AccountScreenDeleteWarningText() },
                confirmButton = {
                    TextButton(onClick = {
                        showDialog = false
                        scope.launch { deleteAccountAndReport(vm, warningState) }
                    }) { AccountScreenConfirmDeleteButton() }
                },
                dismissButton = {
                    TextButton(onClick = { showDialog = false }) { AccountScreenCancelButton() }
                },
            )
        }

        Spacer(Modifier.height(8.dp))
        Text("الإصدار 0.0.19", color = YolaColors.textSecondary, fontSize = 11.sp)
        Spacer(Modifier.height(20.dp))
    }
}

// ── Shared nav row ───────────────────────────────────────────

@Composable
private fun AccountNavRow(icon: String, label: String, onClick: () -> Unit) {
    // The whole card row is one navigation target, with icon, label and a trailing arrow.
    YolaCard(Modifier.fillMaxWidth()) {
        // clickable comes before padding, so the padded area is part of the touch target.
        Row(
            Modifier.clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A fixed 28dp icon width keeps the labels lined up whatever the emoji's width.
            Text(icon, fontSize = 17.sp, modifier = Modifier.width(28.dp))
            Spacer(Modifier.width(8.dp))
            Text(label, color = YolaColors.textDark, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // The weighted spacer takes the free width and pushes the arrow to the end of the row.
            Spacer(Modifier.weight(1f))
            Icon(Icons.Filled.KeyboardArrowLeft, contentDescription = null, tint = YolaColors.textSecondary)
        }
    }
}
