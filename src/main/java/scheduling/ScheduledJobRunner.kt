package scheduling

/** The connection-wait runner whose pending actions ReminderAction kind 10 runs. */
typealias ScheduledJobRunner = app.connectivity.ScheduledJobRunner
