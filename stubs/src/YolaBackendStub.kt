/*
 * A stand-in for the customer app's HTTP backend, for runs and tests on this machine (the real
 * backend is not available here). It speaks the JSON API of YolaApi.kt, keeps all state in memory
 * and reads its catalogue and promo codes from a seed file (stubs/seed.json).
 *
 * The store and driver apps are no part of this project, so a run or a test plays them with plain
 * HTTP against this stub:
 *   PATCH orders/{id}/status          {"status":"acceptedByDriver","driverName":"…","driverPhone":"…"}
 *                                     (a driverName means a driver has the order)
 *   POST  orders/{id}/driver-location {"lat":33.31,"lng":44.36}   reports the driver's position
 *   POST  orders/{id}/messages        {"text":"…","sender":"driver"}   the driver (or store) writes
 * GET push/registrations is stub-only: it lists the push tokens the app registered.
 *
 * Uses only the JDK's com.sun.net.httpserver and kotlinx-serialization-json. Start it with
 * YolaBackendStub(seedFile).start(port) (0 = any free port, returns the bound port) and stop();
 * or run main: `stubs.YolaBackendStubKt [port=8080] [seedFile]` (or -Dyola.stub.seed=FILE), from
 * the repo root, and point the app at it with -Dyola.baseUrl=http://127.0.0.1:PORT/ .
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.*

/** Reply from a route: an HTTP status and a JSON body (null = no body). */
private class Reply(val status: Int, val body: JsonElement?)

private class ApiError(val status: Int, val error: String, val extra: JsonObject? = null) : Exception(error)

private class User(val id: String, val phone: String, var displayName: String? = null, var email: String? = null,
                   var gender: String? = null, var credit: Double = 0.0)

private class Message(val id: String, val sender: String, val text: String, val date: Double)

private class Order(
    val id: String, val ownerId: String?, val storeId: String?, val title: String, var status: String,
    val total: Double, val deliveryFee: Double?, val paymentMethod: String?, val date: Double,
    val address: JsonObject?, val items: JsonArray, val promoCode: String?,
) {
    var driverName: String? = null
    var driverPhone: String? = null
    var rating: Int? = null
    var location: JsonObject? = null
    val messages = mutableListOf<Message>()
    val hasDriver get() = driverName != null
}

class YolaBackendStub(seedFile: File) {
    private val seed = Json.parseToJsonElement(seedFile.readText(Charsets.UTF_8)).jsonObject
    private val imageDir: File = seedFile.absoluteFile.parentFile
    private val stores: List<JsonObject> = seed["stores"]?.jsonArray?.map { it.jsonObject } ?: emptyList()
    private val promos: Map<String, Int> =
        seed["promoCodes"]?.jsonObject?.mapValues { it.value.jsonPrimitive.int }?.mapKeys { it.key.trim().uppercase() } ?: emptyMap()

    init {
        val ids = stores.flatMap { s -> s.arr("products").map { it.jsonObject.str("id") } }
        val dup = ids.groupBy { it }.filter { it.value.size > 1 }.keys
        require(dup.isEmpty()) { "duplicate product ids in seed: $dup" }
    }

    private val lock = Any()
    private val random = SecureRandom()
    private val usersByPhone = HashMap<String, User>()
    private val tokens = HashMap<String, String>()                 // bearer token -> user id
    private val otps = HashMap<String, String>()                   // phone -> last issued code
    private val orders = LinkedHashMap<String, Order>()
    private val pushTokens = LinkedHashMap<String, Pair<String, String>>()  // push token -> (user id, role)

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    @Volatile private var baseUrl = ""

    /** Binds to 127.0.0.1:[port] (0 = any free port) and returns the bound port. */
    fun start(port: Int = 0): Int = synchronized(this) {
        check(server == null) { "already started" }
        val srv = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "yola-stub").apply { isDaemon = true } }
        srv.executor = pool
        srv.createContext("/") { ex -> handle(ex) }
        srv.start()
        server = srv; executor = pool
        val bound = srv.address.port
        baseUrl = "http://127.0.0.1:$bound/"
        bound
    }

    fun stop() = synchronized(this) {
        server?.stop(0); executor?.shutdownNow()
        server = null; executor = null
    }

    // ── HTTP plumbing ──────────────────────────────────────────────────────
    private fun handle(ex: HttpExchange) {
        try {
            val segs = ex.requestURI.rawPath.trim('/').split('/').filter { it.isNotEmpty() }
                .map { URLDecoder.decode(it, Charsets.UTF_8) }
            if (ex.requestMethod == "GET" && segs.size == 2 && segs[0] == "images") return serveImage(ex, segs[1])
            val bearer = ex.requestHeaders.getFirst("Authorization")?.trim()
                ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
            val raw = ex.requestBody.readNBytes(1 shl 20).toString(Charsets.UTF_8)
            val reply = try {
                synchronized(lock) { route(ex.requestMethod, segs, bearer, raw) }
            } catch (e: ApiError) {
                Reply(e.status, JsonObject(mapOf<String, JsonElement>("error" to JsonPrimitive(e.error)) + (e.extra ?: emptyMap())))
            }
            send(ex, reply.status, reply.body)
        } catch (e: Exception) {
            System.err.println("yola-stub: ${ex.requestMethod} ${ex.requestURI}: $e")
            runCatching { send(ex, 500, buildJsonObject { put("error", "internal") }) }
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, body: JsonElement?) {
        if (body == null) { ex.sendResponseHeaders(status, -1); return }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun serveImage(ex: HttpExchange, name: String) {
        val file = File(imageDir, name)
        if (!Regex("^[A-Za-z0-9_-]+\\.png$").matches(name) || !file.isFile)
            return send(ex, 404, buildJsonObject { put("error", "not_found") })
        val bytes = file.readBytes()
        ex.responseHeaders.set("Content-Type", "image/png")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun body(raw: String): JsonObject =
        try { Json.parseToJsonElement(raw) as? JsonObject } catch (_: Exception) { null }
            ?: throw ApiError(400, "bad_request")

    // ── Routes (called under lock) ─────────────────────────────────────────
    private fun route(method: String, s: List<String>, bearer: String?, raw: String): Reply {
        val user = bearer?.let { tokens[it] }?.let { id -> usersByPhone.values.firstOrNull { it.id == id } }
        fun allow(vararg m: String) { if (method !in m) throw ApiError(405, "method_not_allowed") }
        fun order(id: String) = orders[id] ?: throw ApiError(404, "order_not_found")
        return when {
            s == listOf("auth", "request-otp") -> { allow("POST"); requestOtp(body(raw)) }
            s == listOf("auth", "verify-otp") -> { allow("POST"); verifyOtp(body(raw)) }
            s == listOf("auth", "me") -> { allow("DELETE"); deleteMe(user) }
            s == listOf("stores") -> { allow("GET"); Reply(200, buildJsonObject { put("stores", JsonArray(stores.map(::withImageUrls))) }) }
            s == listOf("orders") -> {
                allow("GET", "POST")
                if (method == "GET") Reply(200, buildJsonObject {
                    put("orders", JsonArray(if (user == null) emptyList() else orders.values.filter { it.ownerId == user.id }.map(::orderJson)))
                }) else createOrder(body(raw), user)
            }
            s.size == 3 && s[0] == "orders" -> when (s[2]) {
                "status" -> { allow("PATCH"); updateStatus(order(s[1]), body(raw)) }
                "rating" -> { allow("PATCH"); rate(order(s[1]), body(raw)) }
                "driver-location" -> { allow("GET", "POST"); driverLocation(method, order(s[1]), raw) }
                "messages" -> { allow("GET", "POST"); messages(method, order(s[1]), raw, user) }
                else -> throw ApiError(404, "not_found")
            }
            s == listOf("promo", "validate") -> { allow("POST"); validatePromo(body(raw)) }
            s == listOf("push", "register") -> { allow("POST"); registerPush(body(raw), user) }
            s == listOf("push", "registrations") -> { allow("GET"); Reply(200, buildJsonObject {
                put("registrations", JsonArray(pushTokens.map { (t, v) ->
                    buildJsonObject { put("userId", v.first); put("token", t); put("role", v.second) } }))
            }) }
            else -> throw ApiError(404, "not_found")
        }
    }

    private fun requestOtp(b: JsonObject): Reply {
        val phone = b.strOrNull("phone")
        if (phone == null || !Regex("^\\+9647\\d{9}$").matches(phone)) throw ApiError(400, "invalid_phone")
        val code = "%04d".format(random.nextInt(10_000))
        otps[phone] = code
        return Reply(200, buildJsonObject { put("ok", true); put("debugCode", code) })
    }

    private fun verifyOtp(b: JsonObject): Reply {
        val phone = b.strOrNull("phone") ?: throw ApiError(400, "bad_request")
        val code = b.strOrNull("code")?.trim() ?: throw ApiError(400, "bad_request")
        if (otps[phone] == null || otps[phone] != code) throw ApiError(401, "wrong_code")
        otps.remove(phone)
        val user = usersByPhone.getOrPut(phone) { User(UUID.randomUUID().toString(), phone) }
        val token = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        tokens[token] = user.id
        return Reply(200, buildJsonObject {
            put("token", token)
            put("user", buildJsonObject {
                put("id", user.id); put("phone", user.phone)
                user.displayName?.let { put("displayName", it) }
                user.email?.let { put("email", it) }
                user.gender?.let { put("gender", it) }
                put("credit", user.credit)
            })
        })
    }

    private fun deleteMe(user: User?): Reply {
        user ?: throw ApiError(401, "unauthorized")
        usersByPhone.remove(user.phone)
        tokens.values.removeAll { it == user.id }
        pushTokens.values.removeAll { it.first == user.id }
        otps.remove(user.phone)
        return Reply(204, null)
    }

    private fun createOrder(b: JsonObject, user: User?): Reply {
        val storeId = b.strOrNull("storeId")
        val status = b.strOrNull("status") ?: "pendingApproval"
        if (status !in STATUSES) throw ApiError(400, "invalid_status")
        val items = JsonArray((b["items"] as? JsonArray ?: throw ApiError(400, "bad_request")).map {
            val o = it as? JsonObject ?: throw ApiError(400, "bad_request")
            buildJsonObject { put("name", o.strOrNull("name") ?: ""); put("quantity", o.num("quantity")?.toInt() ?: 1); put("price", o.num("price") ?: 0.0) }
        })
        if (storeId != null) {
            val store = stores.firstOrNull { it.strOrNull("id") == storeId }
            if (store == null || !isOpen(store)) throw ApiError(409, "store_closed")
            val unavailable = items.map { it.jsonObject.str("name") }.filter { name -> !availability(store, name) }.distinct()
            if (unavailable.isNotEmpty())
                throw ApiError(409, "unavailable_items", buildJsonObject { put("items", JsonArray(unavailable.map { JsonPrimitive(it) })) })
        }
        val promo = when (val p = b["promoCode"]) {
            null, JsonNull -> null
            else -> (p as? JsonPrimitive)?.contentOrNull?.trim()?.uppercase()?.takeIf { it in promos }
                ?: throw ApiError(400, "invalid_promo")
        }
        val order = Order(
            id = UUID.randomUUID().toString(), ownerId = user?.id ?: b.strOrNull("customerUserId"), storeId = storeId,
            title = b.strOrNull("title") ?: "", status = status, total = b.num("total") ?: 0.0,
            deliveryFee = b.num("deliveryFee"), paymentMethod = b.strOrNull("paymentMethod"),
            date = System.currentTimeMillis() / 1000.0, address = (b["address"] as? JsonObject)?.let(::address),
            items = items, promoCode = promo,
        )
        orders[order.id] = order
        return Reply(201, orderJson(order))
    }

    /** True when [itemName] is orderable in [store], or names none of its products. */
    private fun availability(store: JsonObject, itemName: String): Boolean {
        for (p in store.arr("products").map { it.jsonObject }) {
            val productOk = p.bool("isAvailable") ?: true
            val sizes = p.arr("sizes").map { it.jsonObject }
            if (p.str("name") == itemName) return productOk && (sizes.isEmpty() || sizes.any { it.bool("available") ?: true })
            sizes.firstOrNull { "${p.str("name")} (${it.str("name")})" == itemName }
                ?.let { return productOk && (it.bool("available") ?: true) }
        }
        return true
    }

    /** Same rule as the app's WireStore.isOpen, by this machine's clock. */
    private fun isOpen(store: JsonObject): Boolean {
        val open = store.num("openingHour")?.toInt() ?: 8
        val close = store.num("closingHour")?.toInt() ?: 23
        val now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return if (open <= close) now in open until close else now >= open || now < close
    }

    private fun updateStatus(o: Order, b: JsonObject): Reply {
        val status = b.strOrNull("status")
        if (status == null || status !in STATUSES) throw ApiError(400, "invalid_status")
        o.status = status
        b.strOrNull("driverName")?.let { o.driverName = it }
        b.strOrNull("driverPhone")?.let { o.driverPhone = it }
        return Reply(200, orderJson(o))
    }

    private fun rate(o: Order, b: JsonObject): Reply {
        val stars = (b["stars"] as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull
        if (stars == null || stars !in 1..5) throw ApiError(400, "invalid_rating")
        o.rating = stars
        return Reply(200, orderJson(o))
    }

    private fun driverLocation(method: String, o: Order, raw: String): Reply {
        if (method == "GET") {
            val loc = o.location?.takeIf { o.hasDriver } ?: throw ApiError(404, "no_driver_location")
            return Reply(200, loc)
        }
        val b = body(raw)
        val lat = b.num("lat"); val lng = b.num("lng")
        if (lat == null || lng == null || lat !in -90.0..90.0 || lng !in -180.0..180.0) throw ApiError(400, "invalid_location")
        o.location = buildJsonObject { put("lat", lat); put("lng", lng); put("updatedAt", System.currentTimeMillis() / 1000.0) }
        return Reply(200, o.location)
    }

    private fun messages(method: String, o: Order, raw: String, user: User?): Reply {
        fun json(m: Message) = buildJsonObject { put("id", m.id); put("sender", m.sender); put("text", m.text); put("date", m.date) }
        if (method == "GET") return Reply(200, buildJsonObject { put("messages", JsonArray(o.messages.map(::json))) })
        val b = body(raw)
        val text = b.strOrNull("text")?.trim()
        if (text.isNullOrEmpty()) throw ApiError(400, "empty_text")
        val isOwner = user != null && user.id == o.ownerId
        val sender = b.strOrNull("sender")?.trim() ?: if (isOwner) "customer" else throw ApiError(400, "sender_required")
        if (sender !in setOf("customer", "driver", "store")) throw ApiError(400, "invalid_sender")
        if (sender == "customer" && !isOwner) throw ApiError(403, "not_order_owner")
        val m = Message(UUID.randomUUID().toString(), sender, text, System.currentTimeMillis() / 1000.0)
        o.messages += m
        return Reply(201, json(m))
    }

    private fun validatePromo(b: JsonObject): Reply {
        val code = b.strOrNull("code")?.trim()?.uppercase() ?: throw ApiError(400, "bad_request")
        val percent = promos[code] ?: throw ApiError(404, "invalid_promo")
        return Reply(200, buildJsonObject { put("code", code); put("discountPercent", percent) })
    }

    private fun registerPush(b: JsonObject, user: User?): Reply {
        user ?: throw ApiError(401, "unauthorized")
        val token = b.strOrNull("token")?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "bad_request")
        pushTokens[token] = user.id to (b.strOrNull("role") ?: "customer")
        return Reply(200, buildJsonObject { put("ok", true) })
    }

    // ── JSON helpers ───────────────────────────────────────────────────────
    private fun orderJson(o: Order) = buildJsonObject {
        put("id", o.id); put("title", o.title); put("status", o.status); put("total", o.total)
        o.deliveryFee?.let { put("deliveryFee", it) }
        o.paymentMethod?.let { put("paymentMethod", it) }
        put("date", o.date)
        o.address?.let { put("address", it) }
        put("items", o.items)
        o.driverName?.let { put("driverName", it) }
        o.driverPhone?.let { put("driverPhone", it) }
        o.rating?.let { put("rating", it) }
        o.storeId?.let { put("storeId", it) }
        o.promoCode?.let { put("promoCode", it) }
        o.ownerId?.let { put("customerUserId", it) }
    }

    private fun address(a: JsonObject) = buildJsonObject {
        for (k in listOf("landmark", "houseDescription", "phone", "notes")) put(k, a.strOrNull(k) ?: "")
        a.num("lat")?.let { put("lat", it) }
        a.num("lng")?.let { put("lng", it) }
    }

    /** Rewrites relative "/images/…" names to URLs on this server. */
    private fun withImageUrls(e: JsonElement): JsonElement = when (e) {
        is JsonObject -> JsonObject(e.mapValues { (k, v) ->
            val s = (v as? JsonPrimitive)?.takeIf { it.isString }?.content
            if ((k == "imageName" || k == "bannerImageName") && s != null && s.startsWith("/images/"))
                JsonPrimitive(baseUrl.removeSuffix("/") + s) else withImageUrls(v)
        })
        is JsonArray -> JsonArray(e.map(::withImageUrls))
        else -> e
    }

    private fun JsonObject.strOrNull(k: String) = (this[k] as? JsonPrimitive)?.takeIf { it.isString }?.content
    private fun JsonObject.str(k: String) = strOrNull(k) ?: ""
    private fun JsonObject.num(k: String) = (this[k] as? JsonPrimitive)?.takeIf { !it.isString }?.doubleOrNull
    private fun JsonObject.bool(k: String) = (this[k] as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull
    private fun JsonObject.arr(k: String) = this[k] as? JsonArray ?: JsonArray(emptyList())

    private companion object {
        val STATUSES = setOf("pendingApproval", "preparing", "handedToDriver", "acceptedByDriver", "onTheWay", "delivered", "rejected")
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val seed = File(args.getOrNull(1) ?: System.getProperty("yola.stub.seed") ?: "stubs/seed.json")
    val stub = YolaBackendStub(seed)
    val bound = stub.start(port)
    println("http://127.0.0.1:$bound/")
    Runtime.getRuntime().addShutdownHook(Thread { stub.stop() })
    CountDownLatch(1).await()
}
