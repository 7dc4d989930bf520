/*
 * Shared harness for the app's UI tests. TestBackend runs the backend stub once per Robolectric
 * sandbox and calls it over HTTP, while AppTest launches MainActivity against it and wraps Compose
 * test lookups. Tests call launch, usually waitForStores, then drive the screens with click, type
 * and waitFor. Every wait polls while idling the main looper so the model's posted replies run.
 * Model state is read through vm, fetched from the current activity each time. The static auth
 * token and shared preferences are reset around each test because they outlive it.
 */
package com.brinevan.yola

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToLog
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.time.Duration
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The backend stand-in (stubs/), started once per Robolectric sandbox; the app is pointed at it. */
object TestBackend {
    /**
     * Seeded from stubs/seed.json, which supplies the stores and products the tests rely on.
     */
    val stub = stubs.YolaBackendStub(File("stubs/seed.json"))
    /**
     * Lazy: the stub starts the first time the port is needed, and the port it answers with is
     * kept so a restart can reuse it.
     */
    val port: Int by lazy { stub.start(0) }
    /**
     * Reading url is what starts the stub and publishes the base URL in the yola.baseUrl system
     * property, so it must be read before the app is launched.
     */
    val url: String by lazy { "http://127.0.0.1:$port/".also { System.setProperty("yola.baseUrl", it) } }
    private val http = OkHttpClient()

    /** Plays the store or driver side with plain HTTP; answers the status code and the body. */
    fun call(method: String, path: String, body: String? = null, token: String? = null): Pair<Int, String> {
        // The bearer header is added only when a token is given; calls without one reach the
        // backend unauthenticated.
        val request = Request.Builder().url(url + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .build()
        // use closes the response once its body has been read.
        return http.newCall(request).execute().use { it.code to it.body!!.string() }
    }

    /** The order as the stand-in keeps it, read with its owner's bearer. */
    fun order(id: String, token: String): JsonObject =
        Json.parseToJsonElement(call("GET", "orders", token = token).second).jsonObject["orders"]!!.jsonArray
            .map { it.jsonObject }.first { it["id"]!!.jsonPrimitive.content == id }
}

/** MainActivity started under Robolectric against the stand-in, with the helpers the job tests share. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
abstract class AppTest {
    /**
     * An empty rule starts no activity: each test calls launch itself, and the rule only finds the
     * composition.
     */
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var controller: ActivityController<MainActivity>
    /**
     * Looked up from whichever activity the controller holds now, so after relaunch it is the new
     * model.
     */
    val vm: AppViewModel get() = ViewModelProvider(controller.get())[AppViewModel::class.java]

    @Before fun pointAppAtStandIn() {
        // Read only for its side effect of starting the backend and setting the base URL.
        TestBackend.url
        YolaApiFactory.authToken = null   // static: outlives a test in this sandbox
    }

    /**
     * The model's Application comes from a factory that outlives a test in this sandbox (in an app
     * process there is one Application): its saved state is cleared here, not by Robolectric.
     */
    @After fun finish() {
        // Tests that never launched have nothing to tear down.
        if (!::controller.isInitialized) return
        // Read before destroy, while vm still resolves to the model the test used.
        val prefs = savedState()
        controller.pause().stop().destroy()
        // commit writes synchronously, so the next test starts from empty saved state.
        prefs.edit().clear().commit()
    }

    fun savedState() = vm.getApplication<Application>().getSharedPreferences(AppViewModel.PREFS_NAME, Context.MODE_PRIVATE)

    fun launch(intent: Intent? = null): MainActivity {
        // setup drives the new activity through creation to resumed and visible.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller.get()
    }

    /** The activity finishes, its model is cleared, and a new activity and model start from the saved state. */
    fun relaunch(intent: Intent? = null): MainActivity {
        // Destroying clears the old model, so the next launch builds a fresh one that knows only
        // what was saved.
        controller.pause().stop().destroy()
        return launch(intent)
    }

    fun node(text: String, substring: Boolean = false): SemanticsNodeInteraction =
        compose.onAllNodesWithText(text, substring)[0]

    /** Waits for [condition], running what the main looper has due (replies the model awaits). */
    fun until(condition: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    fun waitFor(text: String, substring: Boolean = false) {
        try { until { exists(text, substring) } } catch (e: Throwable) {
            // On timeout the semantics tree is logged under the missing text before the failure is
            // rethrown.
            compose.onAllNodes(isRoot())[0].printToLog("NOT FOUND: $text"); throw e
        }
        compose.waitForIdle()
    }

    fun waitGone(text: String, substring: Boolean = false) = until { !exists(text, substring) }

    fun click(text: String, substring: Boolean = false) {
        // Scrolls the text into composition first, because an off-screen row does not exist to
        // wait for.
        reveal(text, substring)
        waitFor(text, substring)
        // When several nodes match, the first is clicked.
        node(text, substring).scrolledTo().performClick()
        compose.waitForIdle()
    }

    /** A lazy list composes only the rows on screen: scroll the lists until [text] is among them. */
    fun reveal(text: String, substring: Boolean = false) {
        compose.waitForIdle()
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        // Stops as soon as the text is composed. A list that cannot scroll to the text throws an
        // assertion, and the loop moves on to the next list.
        for (i in lists.fetchSemanticsNodes().indices) {
            if (exists(text, substring)) return
            try { lists[i].performScrollToNode(hasText(text, substring)) } catch (_: AssertionError) {}
        }
    }

    /** Scrolls a lazy or scrolling parent to the node, where there is one. */
    private fun SemanticsNodeInteraction.scrolledTo() = apply { try { performScrollTo() } catch (_: AssertionError) {} }

    fun clickDescription(description: String, index: Int = 0) {
        compose.onAllNodesWithContentDescription(description)[index].performClick()
        compose.waitForIdle()
    }

    /** Types into the empty text field that shows [placeholder]. */
    fun type(placeholder: String, text: String) {
        // Matches a text field that shows the placeholder on itself or on a descendant, and
        // replaces its text with the given one.
        compose.onAllNodes(hasSetTextAction() and (hasText(placeholder) or hasAnyDescendant(hasText(placeholder))))[0]
            .scrolledTo().performTextReplacement(text)
        compose.waitForIdle()
    }

    fun exists(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * Lets time pass for the model's polls (Robolectric's main-looper clock) and for the screens'
     * effects (Compose's test clock): both move only when told to.
     */
    fun advance(seconds: Long) {
        // Both clocks move by the same amount, since each advances only when told: 5 moves the
        // looper by five seconds and the Compose clock by 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        compose.mainClock.advanceTimeBy(seconds * 1000)
        compose.waitForIdle()
    }

    /**
     * 07 followed by nine random digits, eleven in all, so each sign-in is most likely a new user.
     */
    fun randomPhone() = "07" + (1..9).joinToString("") { Random.nextInt(10).toString() }

    /** Signs a new user in through the model (the sign-in test goes through the screen). */
    fun signIn(name: String = "سارة"): String {
        val phone = randomPhone()
        // sendOTP sets pendingOTP, which verifyOTP then uses, so the two calls run in order inside
        // one blocking call.
        runBlocking { vm.sendOTP(phone); vm.verifyOTP(vm.pendingOTP) }
        vm.completeProfile(name, "")
        compose.waitForIdle()
        // Fails if sign-in left no token.
        return YolaApiFactory.authToken!!
    }

    /** Places an order for [productId] of [storeId] through the model, as checkout does. */
    fun placeOrder(storeId: String, productId: String): WireOrder {
        vm.addToCart(vm.storeById(storeId)!!.productList.first { it.id == productId }, storeId)
        // A null rejection means the backend accepted the order.
        val rejection = runBlocking { vm.placeOrder(DeliveryAddress(landmark = "قرب الجسر", phone = "07901234567")) }
        assertNull(rejection)
        // Returns the first entry of the model's orders.
        return vm.orders.first()
    }

    fun waitForStores() = until { vm.stores.isNotEmpty() }
}
