/*
 * Invoked after each successful voucher page fetch to decide whether loading goes on: an active
 * repository is marked inactive once fully loaded, and otherwise loadAllData is handed to
 * Background. The page argument is never read.
 */
package com.belmenix.playnow.model.repository

import android.util.Log
import com.belmenix.common.util.concurrent.Background
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest

internal class UserVouchersRepositoryOnSuccessfulResponse(
    private val repository: UserVouchersRepository
) : (PagedList<VoucherDigest>?) -> Unit {

    override fun invoke(voucherDigests: PagedList<VoucherDigest>?) {
        // The monitor is the repository itself, so these checks and the isActive write cannot
        // interleave with other code that synchronizes on it.
        synchronized(repository) {
            if (repository.isActive) {
                if (repository.isFullyLoaded) {
                    Log.d(
                        "n7.UserVouchersRepo",
                        "onSuccessfulResponse: isFullyLoaded=${repository.isFullyLoaded}, ending"
                    )
                    repository.isActive = false
                } else {
                    Log.d(
                        "n7.UserVouchersRepo",
                        "onSuccessfulResponse: isFullyLoaded=${repository.isFullyLoaded}, calling loadAllData"
                    )
                    Background.execute { repository.loadAllData() }
                }
            }
        }
    }
}
