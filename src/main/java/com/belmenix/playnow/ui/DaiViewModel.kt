package com.belmenix.playnow.ui

/**
 * The base of the view models that show the DAI agreements (visibility flag and agreements
 * source): the same class as AgreementsViewModel of this package.
 */
typealias DaiViewModel = AgreementsViewModel
