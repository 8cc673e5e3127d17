package com.belmenix.playnow.dependency

import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import app.cache.holder.DeviceConfig
import app.list2.ListItem
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.VodSeason
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.account.account.login.dialog.BackchannelLoginDialogFragment
import com.belmenix.playnow.ui.cast.CastControllerFragment
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodCatalogFragment
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogViewModel
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListFragment
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListViewModel
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import com.bumptech.glide.Glide
import app.multi.parentChain
import errors.ErrorReporter

/**
 * One callback class for several screens: [kind] picks the reaction, [target] is the screen (or
 * value) it acts on and [extra] the second object the call site hands over.
 */
class LambdaDispatcher(
    private val kind: Int,
    private val target: Any?,
    private val extra: Any?,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (kind) {
            // Result of the backchannel login request: a success is confirmed with a toast naming
            // the number (on the application context, the dialog may be gone) and closes the
            // dialog, as DeferredTask2 kind 7 closes it after an automatic login; a failure ends
            // the dialog's progress and is shown by the nearest error reporter above the dialog
            // (the activity's error dialog).
            5 -> {
                val result = arg as Result<*>
                val fragment = target as BackchannelLoginDialogFragment
                fragment.onLoginResult?.invoke(result)
                if (result.isSuccess) {
                    val context = extra as Context
                    val msisdn = (result.getOrThrow() as Subscriber).msisdn
                    Toast.makeText(context, context.getString(R.string.successful_login_manual, msisdn), Toast.LENGTH_LONG).show()
                    if (fragment.isAdded) {
                        fragment.dismiss()
                    }
                } else {
                    fragment.hideProgress()
                    (parentChain(fragment).firstOrNull { it is ErrorReporter } as ErrorReporter?)?.showError(result)
                }
            }
            // The lives, once: the logo of the recording's channel goes to the cast screen.
            21 -> {
                val lives = arg as List<SpecLiveDigest>?
                val fragment = target as CastControllerFragment
                val record = extra as RecordItem
                val live = lives?.firstOrNull { it.liveId == record.live?.liveId } ?: return
                val logoUrl = if (DeviceConfig.useBrightImages) {
                    live.logos.getBestColorSquareBrightImage()?.url
                } else {
                    live.logos.getBestColorSquareImage()?.url
                }
                fragment.view?.findViewById<ImageView>(R.id.logo_image)?.let { logo ->
                    Glide.with(fragment).load(logoUrl).into(logo)
                }
            }
            // A loaded catalog page: its products replace the shown ones.
            22 -> {
                val page = arg as List<*>?
                val fragment = target as TvodCatalogFragment
                fragment.adapter.submitList(page?.filterIsInstance<ListItem>())
                if (page.isNullOrEmpty()) fragment.loaderIndicator.showEmpty() else fragment.loaderIndicator.showContent()
            }
            // The vouchers: the products they cover are marked in the catalog.
            23 -> {
                val fragment = target as TvodCatalogFragment
                fragment.adapter.selectedIds = VoucherViewModel.collectProductIds(arg as List<Promotion>?)
                fragment.adapter.notifyDataSetChanged()
            }
            // The categories, once: the one with the slug asked for becomes the selected one; with
            // none matching the selection stays.
            25 -> {
                val categories = arg as List<*>?
                val categorySlug = target as String
                val viewModel = extra as VodCatalogViewModel
                categories?.firstOrNull { (it as Category).slug == categorySlug }?.let {
                    viewModel.categoryLiveData.value = it as Category
                }
            }
            // The seasons, once: the season the list was opened on is selected, else the first.
            26 -> {
                val seasons = arg as List<VodSeason>?
                val fragment = target as EpisodeListFragment
                val viewModel = extra as EpisodeListViewModel
                (seasons?.firstOrNull { it.id == fragment.seasonId } ?: seasons?.firstOrNull())
                    ?.let(viewModel::selectSeason)
            }
        }
    }
}
