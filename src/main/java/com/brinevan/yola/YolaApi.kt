/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions with relative paths,
 * resolved against the client's base URL. Endpoints returning Response let callers inspect the
 * status code. Those returning a bare model throw HttpException on a non-2xx status instead.
 */
package com.brinevan.yola

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

// ── Retrofit API ──
interface YolaApi {
    /**
     * Wrapped in Response, so a rejected phone number arrives as a status code rather than an
     * exception.
     */
    @POST("auth/request-otp")
    suspend fun requestOtp(@Body body: PhoneAuthRequest): Response<RequestOTPResponse>

    @POST("auth/verify-otp")
    suspend fun verifyOtp(@Body body: VerifyOTPRequest): Response<VerifyOTPResponse>

    /**
     * Returns the decoded body directly, so a non-2xx reply throws HttpException and callers must
     * catch it.
     */
    @GET("stores")
    suspend fun listStores(): StoresResponse

    @GET("orders")
    suspend fun listOrders(): OrdersResponse

    @POST("orders")
    suspend fun createOrder(@Body body: CreateOrderRequest): WireOrder

    /**
     * Retrofit URL-encodes orderId into {id}; on an error status body() is null.
     */
    @GET("orders/{id}/driver-location")
    suspend fun driverLocation(@Path("id") orderId: String): Response<DriverLocation>

    @GET("orders/{id}/messages")
    suspend fun listMessages(@Path("id") orderId: String): MessagesResponse

    /**
     * Response<Unit> keeps only the status; any reply body is not decoded.
     */
    @POST("orders/{id}/messages")
    suspend fun sendMessage(@Path("id") orderId: String, @Body body: SendMessageRequest): Response<Unit>

    @PATCH("orders/{id}/status")
    suspend fun updateStatus(@Path("id") orderId: String, @Body body: StatusUpdate): Response<Unit>

    /** Submits a rating for the given order. */
    @PATCH("orders/{id}/rating")
    suspend fun rateOrder(@Path("id") orderId: String, @Body body: RatingUpdate): Response<Unit>

    /// Validates a promo code on the server.
    @POST("promo/validate")
    suspend fun validatePromo(@Body body: PromoValidateRequest): Response<PromoValidateResponse>

    /// Registers this device's push token for the signed-in user.
    @POST("push/register")
    suspend fun registerPush(@Body body: PushRegisterRequest): Response<Unit>

    /// Deletes the signed-in account.
    @DELETE("auth/me")
    suspend fun deleteAccount(): Response<Unit>
}
