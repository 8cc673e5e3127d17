/*
 * Handles the favourites screen's events as one function object whose kind picks the action
 * applied to FavouriteFragment. Kind 0 handles a bookmark deletion result, 1 switches the expanded
 * mode and 2 or 3 open product details. Kind 4 deletes a bookmark through the repository's API, 5
 * applies a new favourites list, and any other kind shows an error. Each kind casts its payload
 * without checking it, so a payload of the wrong type throws.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.favourite

import app.dispatch3.DeleteBookmarkCallback
import errors.ErrorReporter
import app.multi.completeResult
import app.multi.fragmentHierarchy
import app.multi.runOnUi
import app.navigation.showProductDetails
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import app.tv.ui.PlaybackTabs as ItemSelector

internal class FavouriteFragmentAction(
    private val fragment: FavouriteFragment,
    private val kind: Int
) : (Any?) -> Unit {

    /**
     * Every row is redrawn because the side section of each bound row depends on expanded.
     */
    operator fun invoke(p: Boolean): Unit = with(fragment) {
        adapter.expanded = p
        adapter.notifyDataSetChanged()
        toolbarHelper.w(adapter.itemCount, p)
    }

    @JvmName("invokeResult")
    operator fun invoke(p: Result<Unit?>): Unit = with(fragment) {
        // Success does nothing here. On failure, the rows are redrawn on the UI thread after the
        // error is reported.
        if (p.isFailure) {
            // report the failure to the first error reporter up the fragment hierarchy
            (fragmentHierarchy(this).firstOrNull { it is ErrorReporter } as? ErrorReporter)?.let {
                p.completeResult(it)
            }
            runOnUi(this) { adapter.notifyDataSetChanged() }
        }
    }

    override fun invoke(p: Any?) {
        when (kind) {
            0 -> this(p as Result<Unit?>)
            1 -> this(p as Boolean)
            // If no ItemSelector is found up the hierarchy, the tap does nothing.
            2 -> fragmentHierarchy(fragment).filterIsInstance<ItemSelector>().firstOrNull()
                ?.showProductDetails(p as GenericProduct)
            3 -> fragmentHierarchy(fragment).filterIsInstance<ItemSelector>().firstOrNull()
                ?.showProductDetails(p as GenericProduct)
            4 -> {
                val id = (p as GenericProduct).id
                with(fragment.viewModel.repository) {
                    // The delete call goes out with the repository's bookmarkType, and a kind-0
                    // action receives its result.
                    api.deleteBookmark(bookmarkType, id)
                        .enqueue(DeleteBookmarkCallback(this, id, FavouriteFragmentAction(fragment, 0)))
                }
            }
            5 -> with(fragment) {
                p as List<GenericProduct>?
                if (!p.isNullOrEmpty()) {
                    toolbarHelper.s().menu.findItem(R.id.search).isVisible = true
                    loaderIndicator.showContent()
                } else {
                    toolbarHelper.s().menu.findItem(R.id.search).isVisible = false
                    loaderIndicator.showEmpty()
                }
                adapter.differ.submitList(p, null)
                adapter.notifyDataSetChanged()
            }
            else -> {
                // Every kind other than 0 to 5 expects a DataSourceException.
                p as DataSourceException
                fragment.loaderIndicator.showError(p)
            }
        }
    }
}
