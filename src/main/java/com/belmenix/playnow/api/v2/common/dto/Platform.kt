/*
 * Serializable platform record whose id and name both default to null when absent.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
data class Platform(val id: Long? = null, val name: String? = null)
