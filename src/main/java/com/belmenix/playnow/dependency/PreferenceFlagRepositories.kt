package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import app.playnow.callbacks.FlagRepository
import app.playnow.callbacks.PrefsBackedStore

private fun readBoolean(preferences: SharedPreferences, key: String, default: Any?): Any? =
    preferences.getBoolean(key, default as Boolean)

private fun writeBoolean(editor: SharedPreferences.Editor, key: String, value: Any): SharedPreferences.Editor =
    editor.putBoolean(key, value as Boolean)

private fun readString(preferences: SharedPreferences, key: String, default: Any?): Any? =
    preferences.getString(key, default as String?)

private fun writeString(editor: SharedPreferences.Editor, key: String, value: Any): SharedPreferences.Editor =
    editor.putString(key, value.toString())

/** The user's e-mail address, offered again in the purchase forms. */
class UserEmailRepository(preferences: SharedPreferences) :
    PrefsBackedStore(preferences, "user_email", ::readString, ::writeString, null)

/** The audio and subtitle tracks the user picked last. */
class PreferredTracksRepository(preferences: SharedPreferences) :
    PrefsBackedStore(preferences, "preferred_tracks", ::readString, ::writeString, null)

/** Whether the player uses tunneled playback (set on the UAT screen). */
class TunnelingEnabledRepository(preferences: SharedPreferences) :
    PrefsBackedStore(preferences, "tunneling_enabled", ::readBoolean, ::writeBoolean, false)

/** Whether the login reminder is still shown to a user who is not logged in. */
class LoginReminderActiveRepository(preferences: SharedPreferences) :
    PrefsBackedStore(preferences, "login_reminder_active", ::readBoolean, ::writeBoolean, true)

/** Whether the app runs in Samsung DeX mode. */
class SamsungDexModeRepository(preferences: SharedPreferences) :
    PrefsBackedStore(preferences, "samsung_dex_mode", ::readBoolean, ::writeBoolean, false)

/** Whether the Widevine L3 security level is forced (set on the UAT screen). */
class ForceWidevineL3LevelRepository(preferences: SharedPreferences) :
    PrefsBackedStore(preferences, "force_widevine_l3_level", ::readBoolean, ::writeBoolean, false)

/** The Widevine L3 level that playback uses: the forced level of [forcedLevel]. */
class WidevineL3LevelRepository(forcedLevel: FlagRepository) : FlagRepository by forcedLevel
