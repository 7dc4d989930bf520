/*
 * Sends this device's Firebase push token to the backend without needing a running activity.
 * registerCurrentToken fetches the token and launches register on an IO coroutine. register first
 * makes sure a bearer is set, loading it from the persisted state if needed, and every failure
 * returns false instead of throwing.
 */
package com.brinevan.yola

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/** GaldimCustomerMessagingService's companion: hands this device's push token to the backend. */
class PushRegistration {
    companion object {
        /**
         * Asks Firebase for the current token and registers it. Without a configured FirebaseApp
         * (no google-services values) getInstance() throws and nothing is sent.
         */
        @JvmStatic
        fun registerCurrentToken(context: Context) {
            val app = context.applicationContext
            val messaging = try { FirebaseMessaging.getInstance() } catch (_: IllegalStateException) { return }
            // Only a success listener is attached, so a failed token fetch sends nothing. The new
            // scope is not tied to any lifecycle.
            messaging.token.addOnSuccessListener { token ->
                CoroutineScope(Dispatchers.IO).launch { register(app, token) }
            }
        }

        /**
         * Sends [token] as a PushRegisterRequest with the saved session's bearer, which the service
         * reads itself since it may run without the activity. No session: nothing is sent.
         */
        internal suspend fun register(context: Context, token: String): Boolean {
            if (YolaApiFactory.authToken == null) {
                val raw = context.getSharedPreferences(AppViewModel.PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(AppViewModel.STATE_KEY, null) ?: return false
                val saved = try {
                    Json { ignoreUnknownKeys = true }.decodeFromString(PersistedState.serializer(), raw)
                } catch (_: Exception) { return false }
                // Sets the shared authToken as a side effect, so later API calls in the process
                // reuse it; saved state whose authToken is null returns false.
                YolaApiFactory.authToken = saved.authToken ?: return false
            }
            return try {
                YolaApiFactory.api.registerPush(PushRegisterRequest(token)).isSuccessful
            } catch (_: Exception) { false }
        }
    }
}
