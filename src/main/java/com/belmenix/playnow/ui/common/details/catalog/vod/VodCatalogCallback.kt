/*
 * Handles the catalog fragment's UI events by kind: selecting a category, opening a digest, asking
 * for another page and marking a category as selected in the adapter. Each branch casts the
 * argument to the type it expects, so a wrong type throws ClassCastException.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordFunction
import app.datasource.ClearableDataSource
import extensions.openDigest
import app.multi.MiscUtils
import screen.DigestHost

class VodCatalogCallback(
    val fragment: VodCatalogFragment,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(argument: Any?): Any? {
        when (kind) {
            0 -> {
                val category = argument as Category
                // The loader shows at once, while the view model finishes the selection only after
                // categoriesLiveData emits.
                fragment.viewModel.selectCategory(categorySlug = category.slug)
                fragment.loaderIndicator.showLoading()
            }
            1 -> (argument as VodDigest).also {
                // Nothing opens when no parent in the chain is a DigestHost.
                MiscUtils.parentChain(fragment).filterIsInstance<DigestHost>().firstOrNull()?.openDigest(it)
            }
            // Acts only when the Int is at most pageSize, so with pageSize 20 a value of 25 does
            // nothing. It uses the same guard as requestMoreItems and also shows the adapter's
            // loader.
            2 -> (argument as Int).takeIf { it <= fragment.pageSize }?.also {
                fragment.viewModel.let { vm ->
                    if (!vm.isLoading) {
                        (vm.catalogQueryLiveData.value as ClearableDataSource?)?.takeIf { !it.isActive }?.let {
                            vm.isLoading = true
                            it.release()
                            fragment.adapter.showLoader()
                        }
                    }
                }
            }
            else -> (argument as Category).also { category: Category ->
                AppLogger.d("n7.VodCatalogFragment", "${"Selected category: "}${category}", null)
                val adapter = fragment.adapter
                adapter.selectedCategory = category
                // Only the item at adapter position 1 is rebound after the change.
                adapter.notifyItemChanged(1)
            }
        }
        return Unit
    }
}
