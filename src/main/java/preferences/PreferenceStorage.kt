package preferences

/** A value kept in the preferences (see app.prefs.ClockListener), of any type. */
typealias PreferenceStorage = storage.ClockListener<*>
