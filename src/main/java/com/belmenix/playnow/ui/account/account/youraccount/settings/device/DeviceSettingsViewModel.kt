package com.belmenix.playnow.ui.account.account.youraccount.settings.device

/** The devices screen's view model, under the name the Koin definitions use. */
typealias DeviceSettingsViewModel = DeviceViewModel
