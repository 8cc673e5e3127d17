package core

/** The app's API facade. */
typealias AppServices = com.belmenix.playnow.api.PlayNowApi
