package com.belmenix.playnow.model.rateapp

/**
 * The app-wide holder that commonModule registers for the rate-the-app feature; the screens reach
 * the feature through [RateController], so it carries no state of its own.
 */
class RateAppDelegate
