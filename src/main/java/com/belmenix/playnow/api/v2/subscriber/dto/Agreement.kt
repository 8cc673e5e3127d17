package com.belmenix.playnow.api.v2.subscriber.dto

import com.belmenix.playnow.api.v2.common.dto.Document
import kotlinx.serialization.Serializable

/** One of the agreements (consents) the subscriber accepts or declines, with its text. */
@Serializable
data class Agreement(
    val id: Int,
    val status: AgreementStatus? = null,
    val content: String? = null,
    val details: Details? = null,
) {
    val agreementStatus: AgreementStatus? get() = status

    val agreementContent: String? get() = content

    /** The document the agreement refers to. */
    @Serializable
    data class Details(val document: Document? = null)

    @Serializable
    enum class AgreementStatus { ACCEPTED, DECLINED }
}

/** A new status of agreement [id], as sent to the backend. */
@Serializable
data class AgreementStatusUpdateModel(val id: Int, val status: Agreement.AgreementStatus)
