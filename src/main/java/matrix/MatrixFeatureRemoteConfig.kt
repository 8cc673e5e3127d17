package matrix

import com.belmenix.playnow.BaseRemoteConfig

/**
 * The remote-config group of the matrix layout. It has no built-in defaults; a single in koin
 * (commonModule) keeps it for the app.
 */
class MatrixFeatureRemoteConfig : BaseRemoteConfig(emptyMap())
