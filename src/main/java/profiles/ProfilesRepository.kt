package profiles

import com.belmenix.playnow.api.PlayNowApi

/** The profiles of the logged-in subscriber, read through [playNowApi]. */
class ProfilesRepository(val playNowApi: PlayNowApi)
