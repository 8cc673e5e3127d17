/*
 * Combines the given vouchers and schedules sources with an api call for the subscriber's
 * vouchers. The selector picks the entry at index 2, which is the api call's position in the list.
 */
package sources

import app.datasource.DataSource
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.dependency.ApiCallDataSource
import com.belmenix.playnow.dependency.CombinedDataSource
import com.belmenix.playnow.dependency.GlobalErrorHandler
import org.koin.java.KoinJavaComponent
import retrofit2.Call

/** The subscriber's vouchers, loaded with the voucher promotions ([vouchers]) and the voucher products' [schedules]. */
class UserVouchersDataSource(vouchers: DataSource, schedules: DataSource) : CombinedDataSource(
    listOf(vouchers, schedules, object : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
        /**
         * Looks the api up in koin each time a call is created, instead of holding a reference to
         * it.
         */
        override fun createCall(): Call<*> =
            KoinJavaComponent.get<PlayNowApi>(PlayNowApi::class.java).apiV2.subscriber.getUserVouchers()
    }),
    { it[2] },
)
