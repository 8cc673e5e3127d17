package com.belmenix.playnow.ui.common.purchase

/** The purchase steps' view model under the name SwitchCallback kind 6 (its e-mail result) casts to. */
typealias PurchaseHelperViewModel = PurchaseViewModel
