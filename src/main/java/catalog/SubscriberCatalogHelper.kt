package catalog

import com.belmenix.playnow.api.PlayNowApi
import sources.UserVouchersDataSource

/** What the catalog needs of the subscriber: the API and the subscriber's vouchers. */
class SubscriberCatalogHelper(
    val playNowApi: PlayNowApi,
    val userVouchers: UserVouchersDataSource,
)
