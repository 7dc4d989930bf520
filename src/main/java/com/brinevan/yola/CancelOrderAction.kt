package com.brinevan.yola

/** يرفض الطلب على الخادم، ويعلّم الخادم غير متاح إن فشل النداء. */
class CancelOrderAction(private val order: WireOrder, private val model: AppViewModel) {
    /**
     * Any exception here, not only a network failure, marks the server unreachable.
     */
    suspend operator fun invoke() { try { YolaApiFactory.api.updateStatus(order.id, StatusUpdate("rejected")) } catch (_: Exception) { model.isReachable = false } }
}
