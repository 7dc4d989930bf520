/*
 * Renders the account sub-pages that a page key selects. AccountPageScreen maps each key to a
 * fixed text page, a credit card, a notifications switch, or one of two form pages, and sends
 * unknown keys to an empty state. UserInfoPage and AddressesPage keep their fields in saveable
 * local state seeded from AppViewModel, and pass values back to the model only when the primary
 * button is pressed. AddressesPage uses one form for both adding and editing, and its local fill
 * helper is the only place that loads or clears it. PageColumn gives every page the same
 * scrollable, padded frame, and the order detail screen uses it too.
 */
package com.brinevan.yola

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AccountPageScreen(vm: AppViewModel, page: String) {
    // Keys are compared by equality against AccountPages constants, so any string not listed falls
    // to the else branch's empty state instead of failing.
    when (page) {
        AccountPages.USER_INFO -> UserInfoPage(vm)
        AccountPages.ADDRESSES -> AddressesPage(vm)
        AccountPages.REWARDS -> PageColumn {
            YolaCard(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("رصيدك", color = YolaColors.textSecondary, fontSize = 13.sp)
                    Spacer(Modifier.height(6.dp))
                    // vm.credit is read during composition and formatted by dinars(), so the
                    // figure follows the model's value each time this page recomposes.
                    Text(vm.credit.dinars(), color = YolaColors.primaryDark, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        AccountPages.SETTINGS -> PageColumn {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("الإشعارات", modifier = Modifier.weight(1f), color = YolaColors.textDark, fontSize = 14.sp)
                // The checked state comes from the model rather than local state, so the switch
                // moves only if the model's value changes and the screen recomposes.
                Switch(
                    checked = vm.notificationsEnabled,
                    onCheckedChange = { vm.updateNotificationsEnabled(it) },
                    colors = SwitchDefaults.colors(checkedTrackColor = YolaColors.primary)
                )
            }
        }
        AccountPages.ABOUT -> PageColumn {
            Text("يولده", color = YolaColors.textDark, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            // The version text comes from the generated BuildConfig, so it always matches the
            // versionName the build sets.
            Text("الإصدار ${BuildConfig.VERSION_NAME}", color = YolaColors.textSecondary, fontSize = 13.sp)
            PageText("تطبيق لطلب الطعام والبقالة وتوصيل الأغراض من متاجر مدينتك إلى باب بيتك.")
        }
        AccountPages.TERMS -> PageColumn {
            PageText("باستخدامك التطبيق فإنك توافق على هذه الشروط.")
            PageText("الأسعار وأجرة التوصيل تظهر لك قبل تأكيد الطلب، والدفع عند الاستلام.")
            PageText("يمكن إلغاء الطلب ما دام في انتظار المراجعة فقط.")
        }
        AccountPages.SUPPORT -> PageColumn {
            PageText("إذا واجهت مشكلة في طلب، تواصل معنا عبر محادثة الطلب في صفحة تفاصيله.")
            PageText("يصلك رد المتجر أو السائق في المحادثة نفسها.")
        }
        AccountPages.FEEDBACK -> PageColumn {
            PageText("يسعدنا سماع اقتراحاتك وملاحظاتك.")
            PageText("بعد وصول طلبك يمكنك تقييمه بالنجوم من صفحة تفاصيل الطلب.")
            PageText("ولأي ملاحظة على طلب معيّن اكتبها في محادثة ذلك الطلب.")
        }
        AccountPages.PRIVACY -> PageColumn {
            PageText("نستخدم اسمك ورقم هاتفك وعناوينك لإيصال طلباتك فقط.")
            PageText("يرى المتجر والسائق عنوان الطلب ورقم الهاتف المرفق به.")
            PageText("يمكنك حذف حسابك وبياناتك نهائياً من صفحة الحساب.")
        }
        else -> EmptyState("📄", "الصفحة غير متوفرة")
    }
}

@Composable
private fun UserInfoPage(vm: AppViewModel) {
    val user = vm.currentUser
    // The fields are seeded from currentUser only when the state is first created, and later
    // changes to currentUser never overwrite typed text; with no user they start empty.
    var name by rememberSaveable { mutableStateOf(user?.displayName ?: "") }
    var email by rememberSaveable { mutableStateOf(user?.email ?: "") }
    // Gender stays null until a pill is tapped, so neither pill shows as selected, and null is
    // what gets saved if the user never picks one.
    var gender by rememberSaveable { mutableStateOf(user?.gender) }
    // Cleared on any edit, so the confirmation never stands next to unsaved changes.
    var saved by remember { mutableStateOf(false) }

    PageColumn {
        LabeledField("الاسم", "اكتب اسمك هنا", name, { name = it; saved = false })
        LabeledField("البريد الإلكتروني", "example@mail.com", email, { email = it; saved = false })
        Text("الجنس", color = YolaColors.textDark, fontSize = 13.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pill writes a fixed string and tests for that same string, so a stored gender
            // other than "male" or "female" leaves both pills unselected.
            CategoryPill("ذكر", gender == "male") { gender = "male"; saved = false }
            CategoryPill("أنثى", gender == "female") { gender = "female"; saved = false }
        }
        // The phone is the account's identity, so it is shown but never edited here.
        Column {
            Text("رقم الهاتف", color = YolaColors.textDark, fontSize = 13.sp)
            // A null user or a missing phone shows an empty line rather than hiding the row.
            Text(user?.phone ?: "", color = YolaColors.textSecondary, fontSize = 14.sp)
        }
        PrimaryButton("حفظ") {
            vm.updateUserInfo(name.trim(), email.trim(), gender)
            // saved turns true as soon as updateUserInfo returns. Because it uses plain remember,
            // the confirmation is lost on a configuration change while the saveable fields
            // survive.
            saved = true
        }
        if (saved) Text("تم الحفظ ✓", color = YolaColors.green, fontSize = 13.sp)
    }
}

@Composable
private fun AddressesPage(vm: AppViewModel) {
    // Id of the saved address being edited, or null while the form adds a new one.
    var editingId by rememberSaveable { mutableStateOf<String?>(null) }
    // Every form field is saveable, so a half-typed address survives rotation; the fields are
    // reset only through fill.
    var label by rememberSaveable { mutableStateOf("") }
    var landmark by rememberSaveable { mutableStateOf("") }
    var houseDescription by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var notes by rememberSaveable { mutableStateOf("") }

    // Loads an address into the form, or clears it into add mode when given null. editingId and
    // all five fields change together, so the button label and the save target always match what
    // the form shows.
    fun fill(address: DeliveryAddress?) {
        editingId = address?.id
        label = address?.label ?: ""
        landmark = address?.landmark ?: ""
        houseDescription = address?.houseDescription ?: ""
        phone = address?.phone ?: ""
        notes = address?.notes ?: ""
    }

    PageColumn {
        // The empty state and the list are not exclusive branches: with no addresses, forEach
        // draws nothing and the form below still appears.
        if (vm.savedAddresses.isEmpty()) {
            EmptyState("📍", "لا توجد عناوين محفوظة", topPadding = 20)
        }
        vm.savedAddresses.forEach { address ->
            YolaCard(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    // A blank label falls back to the landmark, which the save button requires, so
                    // cards for addresses saved from this form never have an empty title.
                    Text(
                        address.label.ifBlank { address.landmark },
                        color = YolaColors.textDark, fontSize = 14.sp, fontWeight = FontWeight.SemiBold
                    )
                    if (address.houseDescription.isNotBlank()) {
                        Text(address.houseDescription, color = YolaColors.textSecondary, fontSize = 12.sp)
                    }
                    if (address.phone.isNotBlank()) {
                        Text(address.phone, color = YolaColors.textSecondary, fontSize = 12.sp)
                    }
                    Row {
                        // Edit copies this address into the form and switches the button to update
                        // mode, replacing anything typed but not yet saved.
                        TextButton(onClick = { fill(address) }) { Text("تعديل", color = YolaColors.primaryDark) }
                        TextButton(onClick = {
                            // Deleting the address being edited leaves nothing to save into.
                            if (editingId == address.id) fill(null)
                            vm.removeAddress(address.id)
                        }) { Text("حذف", color = YolaColors.red) }
                    }
                }
            }
        }

        LabeledField("اسم العنوان", "البيت، العمل...", label, { label = it })
        LabeledField("أقرب نقطة دالة", "مثل: كنار مسجد القرية", landmark, { landmark = it })
        LabeledField("وصف البيت", "اللون، الطابق، علامات", houseDescription, { houseDescription = it })
        // The phone is stored exactly as typed apart from trimming on save; nothing here reformats
        // it.
        LabeledField("رقم الهاتف", "07901234567", phone, { phone = it }, numeric = true)
        LabeledField("ملاحظات", "ملاحظات إضافية", notes, { notes = it })

        // This is looked up by id in the live list on every composition. If the edited address
        // disappears, editing becomes null, the button adds a new address instead, and fill(null)
        // then clears the leftover id.
        val editing = vm.savedAddresses.firstOrNull { it.id == editingId }
        // Enabled only while the landmark has non-blank text, so a landmark of spaces keeps it
        // disabled; every other field may be empty.
        PrimaryButton(if (editing != null) "حفظ التعديل" else "إضافة عنوان", enabled = landmark.isNotBlank()) {
            if (editing != null) {
                // copy keeps the id and any saved coordinates.
                vm.updateAddress(
                    editing.copy(
                        label = label.trim(), landmark = landmark.trim(),
                        houseDescription = houseDescription.trim(), phone = phone.trim(), notes = notes.trim()
                    )
                )
            } else {
                // The new address is built from the trimmed fields alone, so the id and any other
                // properties take DeliveryAddress's own defaults.
                vm.addAddress(
                    DeliveryAddress(
                        label = label.trim(), landmark = landmark.trim(),
                        houseDescription = houseDescription.trim(), phone = phone.trim(), notes = notes.trim()
                    )
                )
            }
            // Runs after either branch and returns the form to add mode with empty fields.
            fill(null)
        }
        Spacer(Modifier.height(20.dp))
    }
}

/** The shared page frame (account pages, order detail): a scrollable column on the app background. */
@Composable
internal fun PageColumn(content: @Composable ColumnScope.() -> Unit) {
    // verticalScroll comes before padding, so the padding scrolls with the content. Because this
    // column scrolls, a vertically scrolling lazy list placed inside it without a fixed height
    // would get unbounded height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(YolaColors.background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content
    )
}

@Composable
private fun PageText(text: String) {
    Text(text, color = YolaColors.textDark, fontSize = 14.sp)
}
