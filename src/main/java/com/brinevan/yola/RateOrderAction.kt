package com.brinevan.yola

/** يرسل تقييم الطلب ويتجاهل أي خطأ. */
class RateOrderAction(private val orderId: String, private val stars: Int) {
    /**
     * Failures are swallowed silently. The stars value is sent unchecked, with no range enforced.
     */
    suspend operator fun invoke() { try { YolaApiFactory.api.rateOrder(orderId, RatingUpdate(stars)) } catch (_: Exception) { } }
}
