package com.brinevan.yola

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

// ── Factory ──
object YolaApiFactory {
    /**
     * Retrofit requires the trailing slash. Relative paths such as "orders" are appended to it.
     * The system property yola.baseUrl points the app at another backend (the stand-in in stubs/).
     */
    val BASE_URL: String = System.getProperty("yola.baseUrl") ?: "https://api.delivery-app.example/"

    private val json = Json {
        // Extra server fields are skipped instead of failing decoding.
        ignoreUnknownKeys   = true
        coerceInputValues   = true   // unknown enum values fall back to default instead of crashing
        // Null properties are left out of encoded request bodies.
        explicitNulls       = false
    }

    /**
     * Written on one thread and read by OkHttp's dispatcher threads on every request, so a new
     * token is seen without locking.
     */
    @Volatile
    var authToken: String? = null

    /**
     * Built once on first access. The token is read per request, so changing authToken needs no
     * new client.
     */
    val api: YolaApi by lazy {
        val okHttp = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val original = chain.request()
                val request = original.newBuilder()
                    .header("User-Agent", "Mozilla/5.0 (Linux; Android) Yoldeah")
                    .build()
                chain.proceed(request)
            }
            .connectTimeout(8,  TimeUnit.SECONDS)
            .readTimeout(8,     TimeUnit.SECONDS)
            .callTimeout(12,    TimeUnit.SECONDS)   // hard cap per call
            .addInterceptor { chain ->
                val token = YolaApiFactory.authToken
                // With no token the request goes out unchanged, with no Authorization header.
                val req = if (token != null) {
                    chain.request().newBuilder()
                        .header("Authorization", "Bearer $token")
                        .build()
                } else chain.request()
                chain.proceed(req)
            }
            .build()

        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttp)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(YolaApi::class.java)
    }
}
