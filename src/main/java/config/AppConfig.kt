package config

/**
 * Run-time settings of the UI shared by the activities (a single in koin). [isGoogleCastDialog]
 * is true while the cast device chooser is open; closing it clears the flag.
 */
class AppConfig {
    @Volatile
    var isGoogleCastDialog: Boolean = false
}
