/*
 * Exposes the data source's status and its data as payments, keeping only those created strictly
 * before the view model was created.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.payment

import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.v2.common.dto.Payment
import app.datasource.DataSource
import androidx.lifecycle.map
import org.threeten.bp.Instant

class PaymentHistoryViewModel(val paymentsDataSource: DataSource) : ViewModel() {

    val openedAt: Instant = Instant.now()
    @Suppress("UNCHECKED_CAST")
    val payments = paymentsDataSource.data.map { list -> (list as List<Payment>?)?.filter { it.createdAt.isBefore(openedAt) } }
    val state = paymentsDataSource.status

    companion object
}
