/*
 * Sort direction whose paramValue holds a lowercase text form, kept separate from the serialized
 * constant name.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
enum class OrderType(val paramValue: String) {
    ASC("asc"),
    DESC("desc"),
}
