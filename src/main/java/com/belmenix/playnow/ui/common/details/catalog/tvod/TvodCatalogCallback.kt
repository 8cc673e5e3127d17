/*
 * Routes one fragment event by the tag given at construction, casting the untyped argument to the
 * type that tag expects. Tags 0 to 4 drive paging, the category list and the selected category.
 * Any other tag opens the details screen for a digest through the first ArgumentFunction among the
 * fragment's parents. An argument of the wrong type fails at the cast.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import com.belmenix.playnow.Logger
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import common.ArgumentFunction
import details.ViewFinder
import app.multi.MiscUtils
import app.datasource.ClearableDataSource

internal class TvodCatalogCallback(private val tag: Int, private val fragment: TvodCatalogFragment) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        with<TvodCatalogFragment, Unit>(fragment) {
            when (this@TvodCatalogCallback.tag) {
                0 -> {
                    // Paging is tried only when the position is 12 or less, no load is in
                    // progress, and the current query exists and is not active.
                    val position = t as Int

                    // Load more assets
                    if (position <= 12) {
                        with(catalogViewModel) {
                            if (!isLoading) {
                                val currentQuery = query.value as ClearableDataSource?
                                if (currentQuery != null && !currentQuery.isActive) {
                                    // isLoading is set first, so later calls skip this block until
                                    // it is cleared; the loader row is shown after the query is
                                    // released.
                                    isLoading = true
                                    currentQuery.release()
                                    adapter.showLoader()
                                }
                            }
                        }
                    }
                }

                1 -> {
                    adapter.items = t as List<*>?
                    adapter.notifyItemChanged(1)
                }

                2 -> {
                    adapter.selectedCategory = t as Category?
                    adapter.notifyItemChanged(1)
                }

                3 -> {
                    // Picks the first category whose slug matches categorySlug; with a null list
                    // or no match nothing is posted.
                    val categories = t as List<*>?
                    Logger.log("app.TvodCatalogFragment", "selecting category $categorySlug", null)
                    categories?.find {
                        (it as Category).slug == categorySlug
                    }?.let {
                        catalogViewModel.selectedCategory.postValue(it as Category)
                    }
                }

                4 -> {
                    catalogViewModel.selectedCategory.postValue(t as Category)
                    loaderIndicator.showLoading()
                }
                else -> {
                    val digest = t as TvodDigest
                    MiscUtils.parentChain(fragment).filterIsInstance<ArgumentFunction>().firstOrNull()?.let {
                        ViewFinder.openDetails(it, digest)
                    }
                }

            }
        }
    }
}
