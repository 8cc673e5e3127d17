package com.belmenix.playnow.ui.tabs

import com.belmenix.playnow.api.PlayNowApi

/** The data behind the tabs screen, read through [playNowApi] (a single in koin, androidModule). */
class TabsRepository(val playNowApi: PlayNowApi)
