package com.belmenix.playnow.ui.account.account.youraccount.settings.payment

/** The payment history screen's view model, under the name the Koin definitions use. */
typealias PaymentSettingsViewModel = PaymentHistoryViewModel
