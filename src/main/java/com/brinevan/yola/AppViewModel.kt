package com.brinevan.yola

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import java.util.UUID

/**
 * Single source of truth for customer-side state.
 *
 * Stores come from the backend (one call powers every store screen; the search
 * box filters the same stores client-side). The app shows stores only when the
 * API responds.
 */
class AppViewModel(app: Application) : AndroidViewModel(app) {

    // ── Navigation ──────────────────────────────────────────────────────────
    var selectedTab by mutableStateOf(ContentTab.HOME)
    var navStacks by mutableStateOf<Map<ContentTab, List<Dest>>>(emptyMap())
        private set
    /** Bumped on a Home re-tap so HomeScreen scrolls to top. */
    var homeScrollToTop by mutableStateOf(0)
        private set

    fun push(dest: Dest) { navStacks = navStacks + (selectedTab to (navStacks[selectedTab].orEmpty() + dest)) }
    fun pop() {
        val s = navStacks[selectedTab].orEmpty()
        // At a tab's root this is a no-op.
        if (s.isNotEmpty()) navStacks = navStacks + (selectedTab to s.dropLast(1))
    }

    /** Re-tapping the active tab pops its stack to root — and on Home also
     *  bumps `homeScrollToTop` so HomeScreen scrolls to top. */
    fun selectTab(tab: ContentTab) {
        // Only a re-tap resets a stack. Switching to another tab keeps that tab's stack.
        if (tab == selectedTab) {
            navStacks = navStacks + (tab to emptyList())
            if (tab == ContentTab.HOME) homeScrollToTop += 1
        }
        selectedTab = tab
    }
    /** The destination currently being pushed for the selected tab (null = tab root). */
    fun currentDest(): Dest? = navStacks[selectedTab].orEmpty().lastOrNull()

    // ── Session ─────────────────────────────────────────────────────────────
    var isLoadingStores by mutableStateOf(true)   // splash loader; false after first fetch
        private set
    var currentUser by mutableStateOf<AppUser?>(null); private set
    /**
     * Logged-out users never need a name.
     */
    val needsName: Boolean get() = currentUser?.displayName?.isBlank() ?: false
    val isLoggedIn: Boolean get() = currentUser != null
    var credit by mutableStateOf(0.0); private set
    var notificationsEnabled by mutableStateOf(true)
    fun updateNotificationsEnabled(enabled: Boolean) { notificationsEnabled = enabled; persistState() }
    /** True while the backend is answering; false while running offline. */
    var isReachable by mutableStateOf(true); internal set
    var pendingPhone by mutableStateOf(""); private set
    /** Debug code returned by the backend, if any. */
    var pendingOTP by mutableStateOf(""); private set

    // ── Persistence (SharedPreferences JSON) ─
    // `restoring` keeps persistState() from writing while restoreState() is wiring fields back in.
    private var restoring = false
    private val prefs = app.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    private fun restoreState() {
        val raw = prefs.getString(STATE_KEY, null) ?: return
        // A missing key or undecodable JSON leaves every field at its default. Unknown keys are
        // ignored, so extra fields in saved state do not break decoding.
        val s = try { json.decodeFromString<PersistedState>(raw) } catch (_: Exception) { return }
        // The flag stays true for the whole block, so no persistState() call in between writes a
        // half-restored state.
        restoring = true   // suppress persistState() while we wire fields back in
        currentUser = s.currentUser
        credit = s.credit
        favoriteStoreIds = s.favoriteStoreIds
        favoriteProductIds = s.favoriteProductIds
        savedAddresses = s.savedAddresses
        notificationsEnabled = s.notificationsEnabled
        cart = s.cart
        orderRatings = s.orderRatings
        // Restore the bearer so order sync is immediately authenticated.
        YolaApiFactory.authToken = s.authToken
        restoring = false
    }

    private fun persistState() {
        if (restoring) return   // mutating fields inside restoreState() shouldn't re-write mid-assembly
        val s = PersistedState(
            currentUser = currentUser,
            authToken = YolaApiFactory.authToken,
            credit = credit,
            favoriteStoreIds = favoriteStoreIds,
            favoriteProductIds = favoriteProductIds,
            savedAddresses = savedAddresses,
            notificationsEnabled = notificationsEnabled,
            cart = cart,
            orderRatings = orderRatings,
        )
        // apply() writes asynchronously. The bearer token is stored alongside user data.
        prefs.edit().putString(STATE_KEY, json.encodeToString(PersistedState.serializer(), s)).apply()
    }

    // ── Stores (backend only) ───────────────────────────────────────────────
    var stores by mutableStateOf<List<WireStore>>(emptyList()); private set

    /** Pull the catalog from the backend. Keeps the last list on failure or an empty reply. */
    suspend fun loadStores() {
        // Any failure, including the first one, ends the splash loader. The previous list stays on
        // screen.
        val fetched = try {
            YolaApiFactory.api.listStores().stores
        } catch (_: Exception) {
            isReachable = false
            isLoadingStores = false
            // Keep whatever the last successful fetch returned.
            return
        }
        isReachable = true
        isLoadingStores = false
        // An empty reply never clears stores already shown.
        if (fetched.isEmpty()) return
        // Skips the write when the list is unchanged, so observers do not recompose.
        if (fetched != stores) stores = fetched
    }

    private suspend fun storesLoop() {
        loadStores()
        while (true) {
            // Fast retry until we have stores, then drop to 60s refreshes, so a
            // cold launch with the backend unreachable doesn't stay on the empty
            // state until the user refreshes.
            delay(if (stores.isEmpty()) STORES_EMPTY_REFRESH_MS else STORES_REFRESH_MS)
            loadStores()
        }
    }

    fun storeById(id: String) = stores.firstOrNull { it.id == id }
    fun storesIn(category: String) = stores.filter { it.category == category }
        .sortedByDescending { if (it.isOpen) 1 else 0 }   // open stores first
    fun searchStores(query: String): List<WireStore> {
        val q = query.trim()
        // A blank query returns nothing rather than every store. Matching is case-sensitive.
        if (q.isEmpty()) return emptyList()
        return stores.filter { it.name.contains(q) || it.landmark.contains(q) }
    }
    fun searchProducts(query: String): List<Pair<WireStore, WireProduct>> {
        val q = query.trim()
        if (q.isEmpty()) return emptyList()
        val out = mutableListOf<Pair<WireStore, WireProduct>>()
        for (store in stores) for (product in store.productList) {
            if (product.name.contains(q) || product.desc.contains(q)) out.add(store to product)
        }
        return out
    }

    // ── Favorites ───────────────────────────────────────────────────────────
    var favoriteStoreIds by mutableStateOf<Set<String>>(emptySet()); private set
    var favoriteProductIds by mutableStateOf<Set<String>>(emptySet()); private set
    fun isFavoriteStore(id: String) = id in favoriteStoreIds
    fun toggleFavoriteStore(id: String) {
        favoriteStoreIds = if (id in favoriteStoreIds) favoriteStoreIds - id else favoriteStoreIds + id
        persistState()
    }
    fun isFavoriteProduct(id: String) = id in favoriteProductIds
    fun toggleFavoriteProduct(id: String) {
        favoriteProductIds = if (id in favoriteProductIds) favoriteProductIds - id else favoriteProductIds + id
        persistState()
    }

    // ── Cart (single-store rule) ──────────
    var cart by mutableStateOf<List<CartItem>>(emptyList()); private set
    val cartTotal: Double get() = cart.sumOf { it.lineTotal }
    val cartCount: Int get() = cart.sumOf { it.quantity }
    /**
     * The cart's store is that of its first item. addToCart does not check it; canAddToCart is the
     * single-store test.
     */
    val cartStoreId: String? get() = cart.firstOrNull()?.storeId
    val cartStore: WireStore? get() = cartStoreId?.let { storeById(it) }
    /**
     * This is zero when the cart's store is not in the loaded list.
     */
    val deliveryFee: Double get() = cartStore?.deliveryFee ?: 0.0
    /**
     * The discount applies to items only, never the fee, and cannot go below zero. Example: items
     * 10000 with 10% off gives 9000, plus a 2000 fee, for 11000.
     */
    val checkoutTotal: Double get() = maxOf(0.0, cartTotal - promoDiscount) + deliveryFee

    // ── Promo code ──────────────────────────────────────────────────────────
    var appliedPromoCode by mutableStateOf<String?>(null); private set
    var appliedPromoPercent by mutableStateOf(0); private set
    /**
     * Recomputed from the current cartTotal, so editing the cart changes the discount.
     */
    val promoDiscount: Double get() = if (appliedPromoPercent > 0) cartTotal * appliedPromoPercent / 100.0 else 0.0

    /** Validates the code with the backend. */
    suspend fun applyPromo(code: String): Boolean {
        // A failed or rejected code returns false and leaves any previously applied promo in
        // place.
        return try {
            val res = YolaApiFactory.api.validatePromo(PromoValidateRequest(code.trim()))
            val body = res.body()
            if (res.isSuccessful && body != null) {
                appliedPromoCode = body.code
                appliedPromoPercent = body.discountPercent
                true
            } else false
        } catch (_: Exception) { false }
    }
    fun clearPromo() { appliedPromoCode = null; appliedPromoPercent = 0 }

    fun cartQuantity(productId: String) = cart.firstOrNull { it.product.id == productId }?.quantity ?: 0
    fun canAddToCart(storeId: String) = cart.isEmpty() || cart.first().storeId == storeId

    /** Whether a store can take orders right now. Unknown stores pass. */
    fun storeIsOpen(storeId: String): Boolean = storeById(storeId)?.isOpen ?: true

    fun addToCart(product: WireProduct, storeId: String, quantity: Int = 1) {
        if (!storeIsOpen(storeId)) return
        val i = cart.indexOfFirst { it.product.id == product.id }
        // Items merge by product id, capped at MAX_QUANTITY_PER_ITEM. Example: 18 plus 5 gives 20.
        // A merged line keeps its original storeId.
        cart = if (i >= 0) cart.mapIndexed { idx, c ->
            if (idx == i) c.copy(quantity = (c.quantity + quantity).coerceAtMost(MAX_QUANTITY_PER_ITEM)) else c
        } else cart + CartItem(product, quantity.coerceAtMost(MAX_QUANTITY_PER_ITEM), storeId)
        persistState()
    }
    /** Buy Now: replace cart with a single item. Skipped if the store is
     *  closed, matching addToCart's guard. */
    fun replaceCart(product: WireProduct, storeId: String, quantity: Int = 1) {
        if (!storeIsOpen(storeId)) return
        cart = listOf(CartItem(product, quantity.coerceAtMost(MAX_QUANTITY_PER_ITEM), storeId))
        persistState()
    }
    fun increment(item: CartItem) {
        cart = cart.map {
            if (it.product.id == item.product.id) it.copy(quantity = (it.quantity + 1).coerceAtMost(MAX_QUANTITY_PER_ITEM)) else it
        }
        persistState()
    }
    fun decrement(item: CartItem) {
        val existing = cart.firstOrNull { it.product.id == item.product.id } ?: return
        // Decrementing from 1 removes the line.
        cart = if (existing.quantity > 1) cart.map {
            if (it.product.id == item.product.id) it.copy(quantity = it.quantity - 1) else it
        } else cart.filterNot { it.product.id == item.product.id }
        persistState()
    }
    fun clearCart() { cart = emptyList(); persistState() }

    // ── Orders (placed locally first, then confirmed by the server) ─────────
    var orders by mutableStateOf<List<WireOrder>>(emptyList()); private set

    /**
     * A plain set, not observable state. It holds ids whose createOrder call has not returned.
     */
    private val pendingLocalOrderIds = mutableSetOf<String>()

    // Adaptive poll cadence: 3s base; doubles up to 8s while the backend is
    // unreachable, snaps back to 3s once it answers again.
    private suspend fun ordersLoop() {
        var delayMs = BASE_POLL_MS
        syncOrders()
        while (true) {
            // Backoff example: reachable gives 3s. After a failure it is 6s, then 12s capped to
            // 8s, then 8s. The first successful sync returns it to 3s.
            delayMs = if (isReachable) BASE_POLL_MS else (delayMs * 2).coerceAtMost(MAX_POLL_MS)
            delay(delayMs)
            syncOrders()
        }
    }
    private suspend fun syncOrders() {
        val server = try {
            YolaApiFactory.api.listOrders().orders
        } catch (_: Exception) { isReachable = false; return }
        isReachable = true
        // Only orders still awaiting their createOrder reply survive a sync. Every other local
        // entry is replaced by the server list, which is sorted newest first by date seconds.
        val unsynced = orders.filter { it.id in pendingLocalOrderIds }
        val merged = server.sortedWith(OrderDateDescending()).toMutableList()
        for (local in unsynced) if (merged.none { it.id == local.id }) merged.add(0, local)
        if (merged != orders) orders = merged   // structural compare; skip no-op writes
    }

    /**
     * Place the order optimistically, then POST to the backend.
     * Returns null on accept, or a rejection message (store closed /
     * items went out of stock / invalid promo) so the UI can surface it —
     * the optimistic order is reverted on any failure.
     */
    suspend fun placeOrder(address: DeliveryAddress): String? {
        if (cart.isEmpty()) return GENERIC_PLACE_ERROR
        val store = storeById(cart.first().storeId)
        val storeName = store?.name ?: "طلب"
        // Totals are read once, before any suspension. The local order and the request then carry
        // the same values, and the request's subtotal is this checkoutTotal.
        val total = checkoutTotal
        val fee = deliveryFee
        val waddr = WireAddress(address.landmark, address.houseDescription, address.phone, address.notes,
            address.lat, address.lng)
        val local = WireOrder(
            id = UUID.randomUUID().toString(),
            title = storeName,
            status = "pendingApproval",
            total = total,
            deliveryFee = fee,
            paymentMethod = "cashOnDelivery",
            date = System.currentTimeMillis() / 1000.0,
            address = waddr,
            items = cart.map { WireItem(it.product.name, it.quantity, it.product.price) },
        )
        // The order goes into the list and the pending set before the network call. A syncOrders()
        // tick during the request then keeps it instead of dropping it.
        orders = listOf(local) + orders
        pendingLocalOrderIds.add(local.id)

        var rejection: String? = null
        val confirmed: WireOrder? = try {
            YolaApiFactory.api.createOrder(
                CreateOrderRequest(
                    title = storeName, status = "pendingApproval",
                    total = total, deliveryFee = fee, paymentMethod = "cashOnDelivery",
                    date = System.currentTimeMillis() / 1000.0, address = waddr,
                    items = cart.map { WireItem(it.product.name, it.quantity, it.product.price) },
                    customerUserId = currentUser?.id, storeId = cart.first().storeId,
                    promoCode = appliedPromoCode,
                )
            )
        } catch (e: HttpException) {
            // Only HTTP rejections get a specific message. Transport failures mark the backend
            // unreachable and fall through to the generic message.
            rejection = rejectionMessage(e)
            null
        } catch (_: Exception) {
            isReachable = false
            null
        }
        // The id leaves the pending set whatever the outcome. From here on only the swap or revert
        // below decides whether the order stays.
        pendingLocalOrderIds.remove(local.id)

        return if (confirmed != null) {
            orders = orders.map { if (it.id == local.id) confirmed else it }   // swap local → confirmed
            clearCart()
            clearPromo()   // accepted
            null
        } else {
            // Failed — revert optimistic order, surface the reason.
            orders = orders.filter { it.id != local.id }
            rejection ?: GENERIC_PLACE_ERROR
        }
    }

    /** Map the server's rejection body to a user-facing reason. */
    private fun rejectionMessage(e: HttpException): String {
        // The error body can be read only once. An unreadable or non-JSON body ends in
        // GENERIC_PLACE_ERROR.
        val body = try { e.response()?.errorBody()?.string() } catch (_: Exception) { null }
        val rejection = body?.let {
            try { json.decodeFromString(OrderRejection.serializer(), it) } catch (_: Exception) { null }
        }
        // An unavailable_items reply with an empty or missing list falls back to the general
        // out-of-stock message.
        return when (rejection?.error) {
            "store_closed" -> "المتجر مغلق حالياً — لا يمكن استلام طلبك الآن."
            "unavailable_items" -> rejection?.items.orEmpty().takeIf { it.isNotEmpty() }
                ?.let { "نفدت هذه المنتجات: ${it.joinToString("، ")}. عدّل السلة وحاول مجدداً." }
                ?: "نفدت بعض المنتجات في سلتك. عدّل السلة وحاول مجدداً."
            "invalid_promo" -> { clearPromo(); "كود الخصم لم يعد صالحاً — أُزيل من الطلب، حاول مرة أخرى." }
            else -> GENERIC_PLACE_ERROR
        }
    }

    companion object {
        const val MAX_QUANTITY_PER_ITEM = 20
        private const val BASE_POLL_MS = 3_000L
        private const val MAX_POLL_MS = 8_000L
        private const val STORES_EMPTY_REFRESH_MS = 5_000L
        private const val STORES_REFRESH_MS = 60_000L
        internal const val PREFS_NAME = "yola_customer"
        internal const val STATE_KEY = "yola.persisted-state.v1"
        private const val GENERIC_PLACE_ERROR = "تعذّر إرسال الطلب. تحقق من الاتصال وحاول مرة أخرى."
    }

    /**
     * Box (parcel) delivery: a package picked up from one landmark/phone and
     * delivered to another. The order is created on the server directly and
     * only added to the list once confirmed. Returns success for
     * confirmation UI.
     */
    suspend fun placeBoxOrder(
        fromLandmark: String,
        fromPhone: String,
        toLandmark: String,
        toPhone: String,
        packageDescription: String,
        notes: String,
        fee: Double,
        pickupLat: Double? = null,
        pickupLng: Double? = null,
    ): Boolean {
        // With a pin, tell the driver the map pin is the pickup point.
        val pinNote = if (pickupLat != null) " — الدبوس على الخريطة = نقطة الاستلام" else ""
        // Any failure, including an HTTP rejection, marks the backend unreachable. The pickup pin
        // travels in the delivery address. subtotal and deliveryFee both carry the fee.
        val confirmed = try {
            YolaApiFactory.api.createOrder(
                CreateOrderRequest(
                    title = "توصيل باكس 📦", status = "handedToDriver",
                    total = fee, deliveryFee = fee, paymentMethod = "cashOnDelivery",
                    date = System.currentTimeMillis() / 1000.0,
                    address = WireAddress(toLandmark, "", toPhone.ifBlank { fromPhone }, notes, pickupLat, pickupLng),
                    items = listOf(
                        WireItem("أمانة: $packageDescription — استلام من: $fromLandmark ($fromPhone)$pinNote", 1, 0.0)
                    ),
                    customerUserId = currentUser?.id,
                )
            )
        } catch (_: Exception) { null }
        if (confirmed == null) {
            isReachable = false
            return false
        }
        // The order is never placed in the pending set. The server list brings it back on later
        // syncs.
        orders = listOf(confirmed) + orders
        return true
    }

    /** Cancel a pending order (local + best-effort server sync). */
    fun cancelOrder(order: WireOrder) {
        // Only pendingApproval orders are removed. A failed server cancel is not rolled back, so
        // the next sync shows the order again if the server still lists it.
        if (order.status != "pendingApproval") return
        orders = orders.filter { it.id != order.id }
        viewModelScope.launch {
            CancelOrderAction(order, this@AppViewModel)()
        }
    }

    /** Deletes the account on the backend; logs out on success. */
    suspend fun deleteAccount(): Boolean {
        val successful = try {
            YolaApiFactory.api.deleteAccount().isSuccessful
        } catch (_: Exception) {
            false
        }
        // The local session is cleared only after the backend confirms the deletion.
        if (successful) logout()
        return successful
    }

    /** Rate a completed order (local + best-effort server sync). */
    fun rateOrder(orderId: String, stars: Int) {
        // Replaces any earlier rating for the order. stars is not range-checked here.
        orderRatings = orderRatings + (orderId to stars)
        persistState()
        viewModelScope.launch {
            RateOrderAction(orderId, stars)()
        }
    }

    // ── Saved addresses ─────────────────────────────────────────────────────
    var savedAddresses by mutableStateOf<List<DeliveryAddress>>(emptyList()); private set
    fun addAddress(address: DeliveryAddress) { savedAddresses = savedAddresses + address; persistState() }
    fun updateAddress(address: DeliveryAddress) {
        // An unknown id leaves the list unchanged.
        savedAddresses = savedAddresses.map { if (it.id == address.id) address else it }
        persistState()
    }
    fun removeAddress(id: String) { savedAddresses = savedAddresses.filter { it.id != id }; persistState() }

    // ── Ratings ────────────────
    var orderRatings by mutableStateOf<Map<String, Int>>(emptyMap()); private set

    /**
     * This block must stay below every state property it touches. Kotlin runs initializers in
     * source order, so restoreState() placed earlier would assign to delegates that do not exist
     * yet.
     */
    init {
        restoreState()
        viewModelScope.launch { storesLoop() }
        viewModelScope.launch { ordersLoop() }
    }

    // ── Auth ──────────────────────────────
    // Typed AuthException instead of plain Strings so the Login/Otp screens
    // can switch on type and localize per failure mode.

    suspend fun sendOTP(phone: String) {
        // Only digits are counted, so spaces and symbols are ignored. Seven digits, as in "0770
        // 123", are rejected before any network call.
        val digits = phone.count { it.isDigit() }
        // Fewer than 8 digits → invalid phone.
        if (digits < 8) throw AuthException.InvalidPhone()
        val canonical = normalizeIraqiPhoneCanonical(phone)
        try {
            val res = YolaApiFactory.api.requestOtp(PhoneAuthRequest(canonical))
            // Rejected by the backend → invalid phone.
            if (!res.isSuccessful) throw AuthException.InvalidPhone()
            isReachable = true
            pendingPhone = canonical
            pendingOTP = res.body()?.debugCode ?: ""
        } catch (e: AuthException) {
            throw e
        } catch (_: Exception) {
            isReachable = false
            throw AuthException.Network()
        }
    }
    suspend fun verifyOTP(code: String) {
        try {
            // This uses the phone stored by a successful sendOTP. Without one it is "".
            val res = YolaApiFactory.api.verifyOtp(VerifyOTPRequest(pendingPhone, code))
            // Unsuccessful or empty response → wrong code.
            val body = res.body()
            if (!res.isSuccessful || body == null) throw AuthException.WrongOtp()
            isReachable = true
            // Stash the new session's bearer so subsequent calls authenticate.
            YolaApiFactory.authToken = body.token
            val u = body.user
            // A null displayName becomes "", which makes needsName true.
            currentUser = AppUser(u.id, u.phone, u.displayName ?: "", u.email ?: "", u.gender)
            credit = u.credit ?: 0.0
            pendingOTP = ""
            persistState()
            // Order history hydrates from the backend on the next syncOrders() tick.
        } catch (e: AuthException) {
            throw e
        } catch (_: Exception) {
            isReachable = false
            throw AuthException.Network()
        }
    }
    fun completeProfile(name: String, avatar: String) {
        val user = currentUser ?: return
        currentUser = user.copy(displayName = name, avatar = avatar)
        persistState()
    }

    /** Profile edit (Settings → "تعديل الملف الشخصي") — name/email/gender.
     *  Phone is never editable from the app (it IS the identity). */
    fun updateUserInfo(name: String, email: String, gender: String?) {
        val user = currentUser ?: return
        currentUser = user.copy(displayName = name, email = email, gender = gender)
        persistState()
    }

    /** Clears the session and all per-user state, then persists the empty state. */
    fun logout() {
        currentUser = null
        credit = 0.0
        favoriteStoreIds = emptySet()
        favoriteProductIds = emptySet()
        savedAddresses = emptyList()
        orders = emptyList()
        cart = emptyList()
        orderRatings = emptyMap()
        pendingPhone = ""
        pendingOTP = ""
        // Clearing the token stops later polls from authenticating. The applied promo,
        // notification setting, tab and navigation stacks are left as they are.
        YolaApiFactory.authToken = null
        persistState()
    }
}
