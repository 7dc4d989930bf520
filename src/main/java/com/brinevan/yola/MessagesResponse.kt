package com.brinevan.yola

import kotlinx.serialization.Serializable

/** An order's chat, oldest message first. */
@Serializable
data class MessagesResponse(val messages: List<WireMessage> = emptyList())

/** One chat message: who sent it ("customer", "driver" or "store"), its text and when (epoch seconds). */
@Serializable
data class WireMessage(val id: String = "", val sender: String = "", val text: String = "", val date: Double = 0.0)
