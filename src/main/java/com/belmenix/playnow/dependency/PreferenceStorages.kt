package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import app.prefs.ClockListener
import org.threeten.bp.Instant
import java.util.Locale

/** The audio language last picked in the player. */
class PlaybackAudioLocaleStorage(preferences: SharedPreferences) :
    ClockListener<Locale>(preferences, "pbckAudioLocale") {
    override fun readValue(string: String): Locale = Locale.forLanguageTag(string)

    override fun writeValue(value: Locale): String? = value.toLanguageTag()
}

/** The subtitles track id last picked in the player. */
class PlaybackSubtitlesIdStorage(preferences: SharedPreferences) :
    ClockListener<String>(preferences, "pbckSubsId") {
    override fun readValue(string: String): String = string

    override fun writeValue(value: String): String? = value
}

/** The e-mail address last given for a purchase. */
class PurchaseRelatedEmailStorage(preferences: SharedPreferences) :
    ClockListener<String>(preferences, "purchaseRelatedEmail") {
    override fun readValue(string: String): String = string

    override fun writeValue(value: String): String? = value
}

/** When the user was last asked to update the app. */
class UpdateAppAskStorage(preferences: SharedPreferences) :
    ClockListener<Instant>(preferences, "updateAppAskDate") {
    override fun readValue(string: String): Instant = Instant.parse(string)

    override fun writeValue(value: Instant): String? = value.toString()
}

/** The bandwidth meter's configuration, as the text it is stored in. */
class BandwidthConfigurationStorage(preferences: SharedPreferences) :
    ClockListener<String>(preferences, "bandwidth_configuration_key") {
    override fun readValue(string: String): String = string

    override fun writeValue(value: String): String? = value
}
