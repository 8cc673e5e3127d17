/*
 * Serializable model of a subscriber component carrying a status and an optional product snapshot;
 * every field except id defaults to null, so JSON lacking those keys still decodes.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import core.data.model.base.Identifiable
import kotlinx.serialization.Serializable

@Serializable
data class Component(
    override val id: Long,
    val price: Long? = null,
    val createdAt: String? = null,
    val activationRequestAt: String? = null,
    val deactivatedAt: String? = null,
    val serviceOrderId: String? = null,
    val operationChannel: String? = null,
    val billingType: String? = null,
    val billingDay: Long? = null,
    val componentCode: String? = null,
    val status: Status? = null,
    val product: ProductSnapshot? = null,
    val active: Boolean? = null
) : Identifiable {

    @Serializable
    enum class Status {
        NEW,
        INACTIVE,
        WAITING_FOR_CONFIRMATION,
        CONFIRMED,
        WAITING_FOR_DEACTIVATION,
        SUSPENDED,
        NESTED_WAITING_FOR_CONFIRMATION,
        TRIAL
    }

    @Serializable
    data class ProductSnapshot(
        override val id: Long,
        val type_: String? = null,
        val title: String
    ) : Identifiable
}
