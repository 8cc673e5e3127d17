package com.belmenix.playnow.ui.drabevo

/** The candy shop's view model, under the name its Koin definitions use. */
typealias DrabeVoViewModule = app.drabevo.DrabeVoViewModel
