package com.belmenix.playnow.ui.common.recycler.section

/** The names the main screen's builders use for the section items of app.items. */
typealias RecyclerSection = app.items.UserLivesItem
typealias ProductSectionItem = app.items.ProductSectionItem
