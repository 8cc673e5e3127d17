package com.belmenix.playnow.ui.tenant

/** The tenant-default dialog's view model under the name the Koin definitions use. */
typealias TenantViewModel = TenantDefaultViewModel
