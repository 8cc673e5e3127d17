package inappreview

import com.belmenix.playnow.BaseRemoteConfig

/**
 * The remote-config group of the in-app review prompt. It has no built-in defaults; a single in koin
 * (commonModule) keeps it for the app.
 */
class InAppReviewFeatureRemoteConfig : BaseRemoteConfig(emptyMap())
