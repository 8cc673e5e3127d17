package com.belmenix.playnow.ui.common.details.product.productdescription

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.work.x_2
import callbacks.dispatchResult
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.belmenix.common.data.source.ClearedByMemoryTrimException
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.IconDigest
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest
import com.belmenix.playnow.model.domain.exception.ProductDetailsNotAvailableException
import com.belmenix.playnow.player.renderer.VideoTrackType
import com.belmenix.playnow.ui.DetailsHost
import com.belmenix.playnow.ui.LoginHost
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.AccountCallbacks
import com.belmenix.playnow.ui.account.account.yourcontent.rental.FunctionObserver
import com.belmenix.playnow.ui.account.account.yourcontent.voucher.VoucherContent
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.details.catalog.vod.CatalogCallbacks
import com.belmenix.playnow.ui.common.details.product.episodevod.ImageLoadedCallback
import com.belmenix.playnow.ui.common.details.product.tvod.TvodFragment
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment
import com.belmenix.playnow.ui.common.purchase.PaymentSuccessException
import com.belmenix.playnow.ui.common.purchase.PurchaseHelperViewModel
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketDialogFragment
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketFailureException
import com.belmenix.playnow.ui.common.purchase.packet.ActivePacketDetailsFragment
import com.belmenix.playnow.ui.epg.EpgCallbacks
import com.belmenix.playnow.ui.epg.EpgFragment
import com.belmenix.playnow.ui.epg.EpgViewModel
import com.belmenix.playnow.ui.main.main.MainScreenFragment
import com.belmenix.playnow.ui.main.main.SectionsViewModel
import com.belmenix.playnow.ui.player.overlay.settings.PlayerSettingsFragment
import com.belmenix.playnow.ui.player.overlay.settings.TextOptionAdapter as TrackOptionsAdapter
import com.belmenix.playnow.ui.profile.edit.avatar.AvatarAdapter
import com.belmenix.playnow.ui.profile.edit.avatar.AvatarItem
import com.belmenix.playnow.ui.profile.edit.avatar.ProfileAvatarListFragment
import com.belmenix.playnow.ui.search.SearchFragment
import com.belmenix.playnow.ui.search.SearchViewModel
import com.belmenix.playnow.ui.search.SearchViewModel.RecentTags
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListFragment
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListViewModel
import com.belmenix.playnow.ui.tv.tv.channels.ChannelPickerDialog
import com.belmenix.playnow.ui.video.rental.RentalFragment
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import com.belmenix.common.kotlin.causeChain
import extensions.openProductDigest
import extensions.showProductDetails
import helpers.applyFade
import helpers.parentFragments
import helpers.removeMatching
import imaging.ImageLoadListener
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import labels.audioLabel
import labels.subtitleLabel
import mappers.toVoucherProduct
import options.TrackOption
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import recent.RecentTagsAdapter
import shared.LoaderIndicator
import support.darkThemeEnabled
import tasks.BoundRunnable
import tasks.FragmentRunnable
import trackselection.TrackSelector
import tracks.AudioTrackOption
import tracks.SubtitleTrackOption
import tracks.VideoQualityOption

/** Callbacks of several screens in one class; [kind] selects the one that runs. */
class SwitchCallback(
    val kind: Int,
    val owner: Any?,
    val captured: Any?,
) : (Any?) -> Any? {
    /**
     * Every branch casts p1, owner and captured to the types its kind expects, so a kind paired
     * with the wrong objects fails with a ClassCastException. Unknown kinds return Unit and do
     * nothing.
     */
    override fun invoke(p1: Any?): Any? {
        val d1 = captured
        val c1 = owner
        return when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST") p1 as List<ProductDigest>?
                val fragment = c1 as ProductDescriptionFragment
                val recommendationsLoaderIndicator = d1 as LoaderIndicator
                AppLogger.instance.d("n7.ProductDescriptionF", "Recommendations: ${p1?.size ?: "null"}", null)
                // A null list and an empty list both hide the header and the recycler.
                val hide = p1?.isEmpty() ?: true
                fragment.binding!!.recommendationsSection.sectionHeader.visibility = if (hide) View.GONE else View.VISIBLE
                fragment.binding!!.recommendationsSection.recycler.visibility = if (hide) View.GONE else View.VISIBLE
                // The list is handed to the recycler through a posted runnable, so it is applied
                // on a later pass of the UI loop and not inside this call.
                fragment.binding!!.recommendationsSection.recycler.post(BoundRunnable(3, fragment, p1))
                recommendationsLoaderIndicator.hide()
                Unit
            }

            1 -> {
                @Suppress("UNCHECKED_CAST") p1 as List<VoucherDigest>?
                val fragment = c1 as TvodFragment
                // The voucher label shows only when this product's id is among the ids collected
                // from the vouchers. A null list is passed on to collectProductIds as it is.
                fragment.binding!!.header.voucherLabel.visibility =
                    if (VoucherViewModel.collectProductIds(p1).contains(fragment.productId)) View.VISIBLE else View.GONE
                Unit
            }

            2 -> {
                val tvod = p1 as Tvod?
                val fragment = c1 as TvodFragment
                val play = d1 as AutoPlay
                // With no Tvod or no DetailsHost among the parent fragments, nothing opens.
                if (tvod != null) {
                    parentFragments(fragment).filterIsInstance<DetailsHost>().firstOrNull()?.let { host ->
                        showProductDetails(host, tvod, autoPlay = play, playFromStart = false)
                    }
                }
                Unit
            }

            3 -> {
                val e1 = p1 as DataSourceException?
                val fragment = c1 as TvodFragment
                val view = d1 as View
                if (e1 != null) {
                    // Data dropped on memory trim is only reloaded, not reported.
                    if (causeChain(e1).any { it is ClearedByMemoryTrimException }) {
                        e1.dataSource.refresh()
                    } else {
                        // Any other error is reported and a follow-up runnable is posted on the
                        // view.
                        fragment.findErrorReporter()?.report(ProductDetailsNotAvailableException(EntityType.TVOD, fragment.productId, e1))
                        view.post(FragmentRunnable(11, fragment))
                    }
                }
                Unit
            }

            4 -> {
                val type = p1 as IspType?
                val fragment = c1 as VodFragment
                val ndcaLabel = fragment.binding!!.ndcaLabel
                val liveId = (d1 as ProductDetails? as? LiveProduct)?.getLiveId()
                // A null answer from the resolver, or a product that is not a LiveProduct, counts
                // as not NDCA.
                val isNdca = if (liveId != null) fragment.ndcaResolver.isNdca(liveId.toLong()) == true else false
                // Shown only for NDCA channels when the ISP type is ALL.
                ndcaLabel.visibility = if (isNdca && type == IspType.ALL) View.VISIBLE else View.GONE
                Unit
            }

            5 -> {
                val details = p1 as ProductDetails?
                val fragment = c1 as VodFragment
                // A new observer of the ISP type is registered on every details emission, tied to
                // the view lifecycle, with these details captured for the label check.
                fragment.ispViewModel.ispType.observe(fragment.viewLifecycleOwner, FunctionObserver(26, SwitchCallback(4, fragment, details)))
                fragment.binding!!.collapsingToolbar.title = details?.getTitle()
                fragment.binding!!.title.text = details?.getTitle()
                val billboardUrl = details?.getBillboards()?.getBestGenericImage()?.url
                @Suppress("UNCHECKED_CAST")
                val billboardRequest = applyFade(
                    Glide.with(fragment).asDrawable().load(billboardUrl.toString()).dontAnimate(),
                    true,
                ) as RequestBuilder<Drawable>
                // The load listener is attached only when details exist, because it needs the
                // product id.
                if (details != null) {
                    val listener = ImageLoadListener(ImageLoadedCallback(d1, details.id, 1))
                    listener.onError = CatalogCallbacks(14)
                    billboardRequest.addListener(listener)
                }
                billboardRequest.into(fragment.binding!!.billboard)
                val logoRequests = Glide.with(fragment)
                val logo = when {
                    // Only a LiveProduct has a logo. For any other product a null model is loaded
                    // into the channel logo.
                    darkThemeEnabled -> (details as? LiveProduct)?.getLogos()?.getBestColorSquareBrightImage()
                    else -> (details as? LiveProduct)?.getLogos()?.getBestColorSquareImage()
                }
                logoRequests.load(logo).into(fragment.binding!!.channelLogo)
                Unit
            }

            6 -> {
                val result = p1 as Result<*>
                val f_ = c1 as PurchaseHelperViewModel
                @Suppress("UNCHECKED_CAST")
                val callback = d1 as (Any?) -> Any?
                AppLogger.instance.w("n7.PurchaseHelperVM", "Resolved email: $result", null)
                // The submitted flag is set before the callback runs, so the callback already sees
                // it as true.
                f_.submitted = true
                callback(result)
                Unit
            }

            7 -> {
                p1 as Result<*>
                val fragment = c1 as ActivatePacketDialogFragment
                val fragment1 = d1 as ActivePacketDetailsFragment
                if (p1.isFailure) {
                    fragment.findErrorReporter()?.report(ActivatePacketFailureException(p1.exceptionOrNull()))
                }
                if (p1.isSuccess) {
                    val status = p1.getOrNull() as BackchannelAuthorizationStatus
                    // ACCEPTED closes the dialog, reports payment success and refreshes both the
                    // active and the available packet lists. REJECTED reopens the details. Other
                    // statuses change nothing.
                    when (status.status) {
                        BackchannelAuthorizationStatus.Status.ACCEPTED -> {
                            fragment.closeDialog()
                            fragment.findErrorReporter()?.report(PaymentSuccessException())
                            val packetsViewModel = fragment.packetsViewModel
                            packetsViewModel.activePackets.refresh()
                            packetsViewModel.availablePackets.refresh()
                        }
                        BackchannelAuthorizationStatus.Status.REJECTED -> {
                            fragment.showDetails(fragment1)
                        }
                        else -> Unit
                    }
                }
                // A failure is reported above and also reopens the details.
                if (p1.exceptionOrNull() != null) {
                    fragment.showDetails(fragment1)
                }
                Unit
            }

            8 -> {
                val f = p1 as Float?
                val fragment = c1 as EpgFragment
                @Suppress("UNCHECKED_CAST")
                val d_ = d1 as MutableLiveData<Any?>
                val integer = fragment.timeWindowHeight.value as Int?
                integer?.let { height ->
                    f?.let { ratio ->
                        val duration = Duration.ofSeconds((height / ratio / (fragment.resources.displayMetrics.densityDpi / 160f) * TimeUnit.MINUTES.toSeconds(1)).toLong())
                        d_.setValue(duration)
                    }
                }
                Unit
            }

            9 -> {
                val time = p1 as LocalDateTime?
                val fragment = c1 as EpgFragment
                d1 as Duration
                time?.let {
                    val adjusted = it.minus(d1.dividedBy(2))
                    AppLogger.instance.d("n7.EpgF", "Scroll to $adjusted", null)
                    val viewModel = fragment.viewModel
                    val scrollDate = ZonedDateTime.ofLocal(adjusted, ZoneId.systemDefault(), null)
                    x_2.q(viewModel.timeSource, SwitchCallback(11, viewModel, scrollDate))
                }
                Unit
            }

            10 -> {
                p1 as ZonedDateTime
                val fragment = c1 as EpgFragment
                val currentCalendar = fragment.viewModel.selectedDate.value as ZonedDateTime?
                if (currentCalendar != null) {
                    val currentLocal = currentCalendar.toLocalDateTime()
                    // A date that matches the selected one under s() returns early, so the loader
                    // is not shown and no reload is requested.
                    if (currentLocal != null && p1.toLocalDateTime().toLocalDate() == currentLocal.toLocalDate()) {
                        return Unit
                    }
                }
                // The loader is shown before the new date is posted.
                fragment.loaderIndicator.show()
                fragment.viewModel.dateSelection.setValue(p1)
                removeMatching(fragment.viewModel.pendingLoads, EpgCallbacks(0))
                fragment.binding!!.timeView.setCurrentTime(d1 as LocalDateTime)
                Unit
            }

            11 -> {
                val startDate = p1 as ZonedDateTime
                val viewModel = c1 as EpgViewModel
                val endDate = d1 as ZonedDateTime
                // Duration.between(startDate, endDate) is positive when the end date is later than
                // the start date.
                viewModel.scrollOffset.postValue(Duration.between(startDate, endDate))
                Unit
            }

            12 -> {
                val fragment = c1 as MainScreenFragment
                val listM = VoucherViewModel.collectProductIds(p1 as List<VoucherDigest>?)
                fragment.contentAdapter.voucherProductIds = listM
                Unit
            }

            13 -> {
                val icon = p1 as IconDigest
                val fragment = d1 as MainScreenFragment
                // PRODUCT opens the product through the navigator, and CATEGORY maps to a
                // deeplink. Any other target type is only logged.
                when (icon.targetType) {
                    IconDigest.TargetTypeProduct.PRODUCT -> {
                        icon.targetProduct?.let { product -> fragment.findNavigator()?.let { navigator -> openProductDigest(navigator, product) } }
                    }

                    IconDigest.TargetTypeProduct.CATEGORY -> {
                        if (icon.targetCategory?.type != null) {
                            val categoryType = icon.targetCategory?.type
                            val url = when (categoryType) {
                                Category.Type.WYPOZYCZALNIA -> {
                                    Uri.parse("play://wypozyczalnia")
                                }

                                Category.Type.LIVE -> {
                                    Uri.parse("play://live")
                                }

                                Category.Type.VOD -> {
                                    Uri.parse("play://vod")
                                }

                                Category.Type.HBO -> {
                                    Uri.parse("play://hbo")
                                }

                                else -> {
                                    AppLogger.instance.a("Unrecognized targetCategory: $categoryType", null)
                                    null
                                }
                            }
                            url?.let { deeplink -> fragment.openDeeplink(deeplink, icon) }
                        } else {
                            AppLogger.instance.v("n7.MainScreenF", "Character targetCategory type not provided. Character Id: ${icon.id}", null)
                        }
                    }

                    else -> AppLogger.instance.a("Unrecognized targetCategory: ${icon.targetCategory}", null)
                }
                Unit
            }

            14 -> {
                @Suppress("UNCHECKED_CAST")
                val section = p1 as List<Section>?
                val viewModel = c1 as SectionsViewModel
                @Suppress("UNCHECKED_CAST")
                val d_ = d1 as MutableLiveData<Any?>
                var addLp = false
                if (section != null && section.isNotEmpty()) {
                    loop@ for (incoming in section) {
                        // Logo sections take their items from the logo source.
                        val newVod = if (incoming.getLayout() == Section.Layout.LOGO) {
                            // If the logo source or its value is null, the logo section is
                            // published with no items.
                            val epgList = ArrayList<Any?>()
                            viewModel.logoItemsSource?.itemsLiveData()?.value?.let { epgList.addAll(it as Collection<*>) }
                            incoming.copy(items = epgList)
                        } else {
                            incoming
                        }

                        // A section whose id is already present is replaced where it stands,
                        // keeping its position and its recorded page, and the list is published
                        // without counting as an addition.
                        if (viewModel.sections.any { idi -> idi.id == newVod.id }) {
                            val replaced = viewModel.sections.map { sectionDto ->
                                when (sectionDto.id == newVod.id) {
                                    true -> newVod
                                    false -> sectionDto
                                }
                            }
                            viewModel.sections = ArrayList(replaced)
                            d_.setValue(viewModel.sections)
                            continue@loop
                        }
                        viewModel.sections.add(newVod)
                        // Each appended section remembers the page it arrived on.
                        viewModel.sectionPages[newVod.id] = viewModel.page
                        d_.setValue(viewModel.sections)
                        addLp = true
                    }
                    // The page counter advances only when at least one new section was appended,
                    // so a page that only replaces known sections is requested again under the
                    // same number.
                    if (addLp) viewModel.page++
                }
                // Fewer than two sections, including an empty list, marks the last page. A null
                // list changes neither the sections nor the last-page flag.
                if (section != null && section.size < 2) {
                    viewModel.lastPageLoaded.setValue(true)
                }
                Unit
            }

            15 -> {
                val a = p1 as Result<*>
                val item = d1 as ExtEpgItem
                @Suppress("UNCHECKED_CAST")
                (c1 as ((Any?) -> Any?)?)?.let { onResultListener ->
                    onResultListener(
                        if (a.isSuccess) Result.success(item.id) else Result.failure<Any?>(a.exceptionOrNull()!!)
                    )
                }
                Unit
            }

            16 -> {
                val a = p1 as Result<*>
                @Suppress("UNCHECKED_CAST")
                val b = c1 as (Any?) -> Any?
                val context = a.getOrNull() as SubscriberContext?
                if (context != null) {
                    @Suppress("UNCHECKED_CAST")
                    val productIds = d1 as List<Long>?
                    b(Result.success(context.availableProductIds.intersect(productIds ?: emptyList()).isNotEmpty()))
                } else {
                    // A success holding no context is also reported as failure, using a generic
                    // exception because there is no cause to pass on.
                    b(Result.failure<Any?>(a.exceptionOrNull() ?: RuntimeException("Unknown exception")))
                }
                Unit
            }

            17 -> {
                val technicalDetails = p1 as Result<*>
                val productDigest = c1 as ProductDigest
                @Suppress("UNCHECKED_CAST")
                val onResultListener = d1 as (Any?) -> Any?
                val details = technicalDetails.getOrNull() as ProductDetails?
                dispatchResult(
                    if (details == null) {
                        // Both a failed fetch and a successful one with null details end here, and
                        // the original exception, if there is one, becomes the cause.
                        Result.failure(RuntimeException("Could not fetch product details for id:${productDigest.id} type:${productDigest.getType()}", technicalDetails.exceptionOrNull()))
                    } else {
                        Result.success(details)
                    },
                    onResultListener,
                )
                Unit
            }

            18 -> {
                val option = p1 as TrackOption?
                val fragment = c1 as PlayerSettingsFragment
                val playOpts = d1 as TrackOptionsAdapter
                // The audio and subtitle preferences are stored as their display labels, not as
                // track objects.
                when (option) {
                    is VideoQualityOption -> {
                        fragment.playerViewModel.trackPreferences.setVideoQuality(option)
                    }
                    is AudioTrackOption -> {
                        fragment.playerViewModel.trackPreferences.setAudioLanguage(audioLabel(fragment.requireContext(), option).toString())
                    }
                    is SubtitleTrackOption -> {
                        fragment.playerViewModel.trackPreferences.setSubtitleLanguage(subtitleLabel(fragment.requireContext(), option).toString())
                    }
                    else -> Unit
                }
                // The adapter's selection is updated even when the option is null or of another
                // type.
                playOpts.selectedOption = option
                playOpts.notifyDataSetChanged()
                Unit
            }

            19 -> {
                val option = p1 as TrackOption
                val fragment = c1 as PlayerSettingsFragment
                val trackSelector = d1 as TrackSelector
                if (option is VideoQualityOption) {
                    // A video quality option is applied only when shouldApply allows it. Audio and
                    // subtitle options are always applied.
                    if (fragment.shouldApply(option)) {
                        trackSelector.select(option, VideoTrackType.fromVideoType(fragment.playerViewModel.playItem.value?.videoType))
                    }
                } else {
                    trackSelector.select(option, VideoTrackType.fromVideoType(fragment.playerViewModel.playItem.value?.videoType))
                }
                Unit
            }

            20 -> {
                val a2 = p1 as AvatarItem?
                val fragment = c1 as ProfileAvatarListFragment
                val adapter = d1 as AvatarAdapter
                fragment.currentAvatarList.forEach {
                    // Avatars with no id compare as 0L, so all of them match a picked avatar that
                    // also has no id. A null pick deselects every avatar.
                    it.isSelected = if (a2 != null) (it.avatar?.id ?: 0L) == (a2.avatar?.id ?: 0L) else false
                }
                adapter.submitAvatars(fragment.currentAvatarList)
                adapter.notifyDataSetChanged()
                Unit
            }

            21 -> {
                @Suppress("UNCHECKED_CAST") p1 as List<RecentTags>?
                val fragment = c1 as SearchFragment
                val adapter = d1 as RecentTagsAdapter
                // The active profile is looked up again on every emission, so it follows a switch
                // of profile. It stays null when there is no subscriber or no profile matches.
                fragment.viewModel.activeProfile = fragment.playNowApi.subscriber?.profiles?.firstOrNull { profile ->
                    val subscriber = fragment.playNowApi.subscriber
                    subscriber != null && profile.id == subscriber.activeProfileId
                }
                // Without an active profile the tags saved under the default profile are shown.
                val profileId = fragment.viewModel.activeProfile?.id ?: fragment.viewModel.defaultProfileId
                val profileTags = p1?.find { it.profileId == profileId }?.tags

                if (profileTags.isNullOrEmpty().not()) {
                    fragment.binding!!.recentTagsSection.recentTagsContainer.visibility = View.VISIBLE
                    AppLogger.instance.d("n7.SearchFragment", "Recent tags $profileTags", null)
                    // profileTags cannot be null here because of the isNullOrEmpty check above.
                    adapter.tags = profileTags!!.toList()
                    adapter.notifyDataSetChanged()
                } else {
                    fragment.binding!!.recentTagsSection.recentTagsContainer.visibility = View.GONE
                    adapter.tags = listOf()
                    adapter.notifyDataSetChanged()
                }
                Unit
            }

            22 -> {
                @Suppress("UNCHECKED_CAST") p1 as List<VoucherDigest>?
                val fragment = c1 as SearchFragment
                fragment.resultsAdapter.voucherProductIds = VoucherViewModel.collectProductIds(p1)
                Unit
            }

            23 -> {
                val q = p1 as String
                val viewModel = c1 as SearchViewModel
                val fragment = d1 as SearchFragment
                AppLogger.instance.d("n7.SearchFragment", "Clicked recent tag: $q", null)
                // The tag is saved under the active profile, or under the default profile when
                // there is none, and only then is the query run.
                viewModel.saveRecentTag(viewModel.activeProfile?.id ?: fragment.viewModel.defaultProfileId, q)
                fragment.setQueryText(q)
                fragment.search(q, false)
                fragment.hideKeyboard()
                Unit
            }

            24 -> {
                val p = p1 as Boolean?
                val fragment1 = c1 as AccountTabFragment
                val fragment2 = d1 as TabsFragment
                // Only true opens the account. False and null both show the login screen, if a
                // LoginHost is among the parent fragments.
                if (p == true) {
                    fragment1.openAccount()
                } else {
                    parentFragments(fragment2).filterIsInstance<LoginHost>().firstOrNull()?.let { host ->
                        host.showLoginDialog()
                    }
                }
                Unit
            }

            25 -> {
                p1 as List<*>?
                val channelsViewModel = c1 as ChannelListViewModel
                val channelListFragment = d1 as ChannelListFragment
                // A null channel list opens the picker with no channels.
                val dialog = ChannelPickerDialog.newInstance(p1 ?: emptyList<Any?>(), channelsViewModel.selectedChannel.value)
                dialog.onChannelSelected = AccountCallbacks(channelsViewModel, 1)
                dialog.show(channelListFragment.childFragmentManager, null)
                Unit
            }

            26 -> {
                val listM = VoucherViewModel.collectProductIds(p1 as List<VoucherDigest>?)
                val fragment = c1 as RentalFragment
                fragment.rentalAdapter.voucherProductIds = listM
                Unit
            }

            27 -> {
                val fragment = c1 as RentalFragment
                val loaderIndicator = d1 as LoaderIndicator
                val rentalViewModel = fragment.rentalViewModel
                // The rentals, vouchers and products are all reloaded, then the loader is shown.
                rentalViewModel.rentals.refresh()
                rentalViewModel.vouchers.reload()
                rentalViewModel.products.refresh()
                loaderIndicator.show()
                Unit
            }

            28 -> {
                @Suppress("UNCHECKED_CAST")
                val listV = p1 as List<ProductDigest>?
                val f_ = c1 as VoucherViewModel
                val v = d1 as VoucherDigest
                // A null product list gives voucher content with no products.
                val products = listV?.map { toVoucherProduct(it, f_.ownedProducts.value as List<*>?) } ?: emptyList()
                f_.voucherContent.postValue(VoucherContent(v.getId(), v, products))
                Unit
            }

            else -> Unit
        }
    }
}
