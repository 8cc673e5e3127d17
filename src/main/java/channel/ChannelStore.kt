package channel

/**
 * The app-wide store of channels (a single in koin, commonModule). No code reads it yet, so it
 * holds nothing.
 */
class ChannelStore
