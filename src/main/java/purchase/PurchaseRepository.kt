package purchase

import com.belmenix.playnow.api.PlayNowApi

/**
 * The purchases of the logged-in subscriber, read through [playNowApi]. MainActivity's error
 * delegate uses it to offer a purchase when playback fails for a product not bought yet.
 */
class PurchaseRepository(val playNowApi: PlayNowApi)
