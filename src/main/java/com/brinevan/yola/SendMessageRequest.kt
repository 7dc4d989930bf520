/*
 * Serializes a message body as a single required text field, with no defaults.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(val text: String)
