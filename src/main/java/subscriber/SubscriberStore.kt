package subscriber

/**
 * The app-wide store of subscriber data (a single in koin, commonModule). No code reads it yet, so it
 * holds nothing.
 */
class SubscriberStore
