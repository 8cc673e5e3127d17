/*
 * One row: the agreement text, its status, and the id passed back when its switch toggles.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import com.belmenix.playnow.api.v2.subscriber.dto.Agreement

data class AgreementListItem(
    val agreementContent: String,
    val agreementStatus: Agreement.AgreementStatus,
    val agreementId: Int
)
