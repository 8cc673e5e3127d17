/*
 * Loads the schedule items of a subscriber's voucher products through RetrofitDataSource. Every
 * call fetches for the subscriberId given at construction. The base gets 1, and clear and refresh
 * only log before passing on.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.subscriber.SubscriberController

class VoucherProductsScheduleDataSource(
	private val subscriberController: SubscriberController,
	private val subscriberId: Long
) : RetrofitDataSource<List<com.belmenix.playnow.api.v2.common.dto.ScheduleItem>>(1) {
	
	override fun clear() {
		Log.d(TAG, "Clear")
		super.clear()
	}

	override fun refresh() {
		Log.d(TAG, "Refresh")
		super.refresh()
	}

	override fun createCall() =
		subscriberController.getVoucherProductsSchedules(subscriberId)

	companion object {
		private const val TAG = "n7.VoucherProductsSchedule"
	}
}
