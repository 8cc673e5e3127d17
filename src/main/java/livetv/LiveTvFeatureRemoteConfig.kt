package livetv

import com.belmenix.playnow.BaseRemoteConfig

/**
 * The remote-config group of the live TV screen. It has no built-in defaults; a single in koin
 * (commonModule) keeps it for the app.
 */
class LiveTvFeatureRemoteConfig : BaseRemoteConfig(emptyMap())
