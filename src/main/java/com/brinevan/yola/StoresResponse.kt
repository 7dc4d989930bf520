/*
 * Holds the decoded store list. A missing stores key decodes as an empty list.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

@Serializable data class StoresResponse(val stores: List<WireStore> = emptyList())
