package app.reminders

/** Receives the outcome of resolving a reminder: a Result with the play item, or the failure. */
typealias ReminderCallback = (Any?) -> Any?
