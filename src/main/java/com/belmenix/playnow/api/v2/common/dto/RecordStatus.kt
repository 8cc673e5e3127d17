/*
 * Enumerates record readiness states; the companion acts as serializer by delegating to
 * BaseEnumSerializer, given UNKNOWN.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = RecordStatus.Companion::class)
enum class RecordStatus {
    READY,
    PENDING,
    UNKNOWN,
    ;

    companion object : KSerializer<RecordStatus> by BaseEnumSerializer(RecordStatus::class, UNKNOWN)
}
