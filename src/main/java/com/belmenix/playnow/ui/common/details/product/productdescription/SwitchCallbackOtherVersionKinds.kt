/*
 * Runs one of several handlers on a value handed to it, chosen by the integer kind given at
 * construction, with owner and captured holding the objects that handler works on. Each branch
 * casts those two objects and the value to the types its kind expects, then updates a screen or
 * view model: the VOD header's NDCA label, billboard and logo, a packet activation result, voucher
 * product ids for two adapters, paged section merging, player track choices, recent search tags, a
 * channel picker dialog, or voucher content. Kind 5 registers a SwitchCallback of kind 4 on the
 * ISP type, so the label check follows each details emission. Every branch returns Unit, and so do
 * unknown kinds.
 */
package com.belmenix.playnow.ui.common.details.product.productdescription

import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest
import com.belmenix.playnow.player.renderer.VideoTrackType
import com.belmenix.playnow.ui.account.account.AccountCallbacks
import com.belmenix.playnow.ui.account.account.yourcontent.rental.FunctionObserver
import com.belmenix.playnow.ui.account.account.yourcontent.voucher.VoucherContent
import com.belmenix.playnow.ui.common.details.catalog.vod.CatalogCallbacks
import com.belmenix.playnow.ui.common.details.product.episodevod.ImageLoadedCallback
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment
import com.belmenix.playnow.ui.common.purchase.PaymentSuccessException
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketDialogFragment
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketFailureException
import com.belmenix.playnow.ui.common.purchase.packet.ActivePacketDetailsFragment
import com.belmenix.playnow.ui.main.main.MainScreenFragment
import com.belmenix.playnow.ui.main.main.SectionsViewModel
import com.belmenix.playnow.ui.player.overlay.settings.PlayerSettingsFragment
import com.belmenix.playnow.ui.player.overlay.settings.TextOptionAdapter as TrackOptionsAdapter
import com.belmenix.playnow.ui.search.SearchFragment
import com.belmenix.playnow.ui.search.SearchViewModel.RecentTags
import com.belmenix.playnow.ui.search.viewModel
import com.belmenix.playnow.ui.search.activeProfile
import com.belmenix.playnow.ui.search.defaultProfileId
import com.belmenix.playnow.ui.search.profileId
import com.belmenix.playnow.ui.search.voucherProductIds
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListFragment
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListViewModel
import com.belmenix.playnow.ui.tv.tv.channels.ChannelPickerDialog
import com.belmenix.playnow.ui.video.rental.RentalFragment
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import helpers.applyFade
import imaging.ImageLoadListener
import java.util.ArrayList
import labels.audioLabel
import labels.subtitleLabel
import mappers.toVoucherProduct
import options.TrackOption
import recent.RecentTagsAdapter
import shared.show
import support.darkThemeEnabled
import trackselection.TrackSelector
import tracks.AudioTrackOption
import tracks.SubtitleTrackOption
import tracks.VideoQualityOption

/**
 * Kinds of SwitchCallback that nothing builds,
 * and what they read has no counterpart in this program (the VOD header views and NDCA/ISP state, the
 * packet lists, the home adapter's voucher ids, SectionsViewModel, the player settings' track
 * options, the search recent-tags section, a channel picker dialog, the rental adapter's voucher ids,
 * voucher content). This file stays out of the build.
 */
class SwitchCallbackOtherVersionKinds(
    val kind: Int,
    val owner: Any?,
    val captured: Any?,
) : (Any?) -> Any? {
    /**
     * p1 is the emitted value, d1 the captured object and c1 the owner. Building an instance with
     * objects of the wrong types for its kind throws ClassCastException here, not at construction.
     */
    override fun invoke(p1: Any?): Any? {
        val d1 = captured
        val c1 = owner
        return when (kind) {
            4 -> {
                val type = p1 as IspType?
                val fragment = c1 as VodFragment
                val ndcaLabel = fragment.binding!!.ndcaLabel
                // A liveId is found only when the captured details are a LiveProduct. Otherwise it
                // stays null and the label is hidden.
                val liveId = (d1 as ProductDetails? as? LiveProduct)?.getLiveId()
                // The comparison with true makes a null answer from the resolver count as not
                // NDCA.
                val isNdca = if (liveId != null) fragment.ndcaResolver.isNdca(liveId.toLong()) == true else false
                // Shown only for NDCA channels when the ISP type is ALL.
                ndcaLabel.visibility = if (isNdca && type == IspType.ALL) View.VISIBLE else View.GONE
                Unit
            }

            5 -> {
                val details = p1 as ProductDetails?
                val fragment = c1 as VodFragment
                // On every details emission the previous observer of the ISP type is replaced by a
                // new one, tied to the view lifecycle, with these details captured for the label check.
                fragment.ispViewModel.ispType.removeObservers(fragment.viewLifecycleOwner)
                // removeObservers drops every observer that this view lifecycle owner has on the
                // ISP type, so only one remains. The new one captures these details, so the label
                // check always uses the latest emission.
                fragment.ispViewModel.ispType.observe(fragment.viewLifecycleOwner, FunctionObserver(26, SwitchCallback(4, fragment, details)))
                fragment.binding!!.collapsingToolbar.title = details?.getTitle()
                fragment.binding!!.title.text = details?.getTitle()
                // The URL is null when the details or their billboards are missing. The request is
                // still built and put into the billboard view.
                val billboardUrl = details?.getBillboards()?.getBestGenericImage()?.url
                @Suppress("UNCHECKED_CAST")
                val billboardRequest = applyFade(
                    Glide.with(fragment).asDrawable().load(billboardUrl).dontAnimate(),
                    true,
                ) as RequestBuilder<Drawable>
                // The load listener, with its error callback, is attached only when details exist.
                if (details != null) {
                    val listener = ImageLoadListener(ImageLoadedCallback(d1, details.id, 1))
                    listener.onError = CatalogCallbacks(14)
                    billboardRequest.addListener(listener)
                }
                billboardRequest.into(fragment.binding!!.billboard)
                val logoRequests = Glide.with(fragment)
                // The bright logo variant is used under the dark theme. Details that are not a
                // LiveProduct give a null logo URL.
                val logo = when {
                    darkThemeEnabled -> (details as? LiveProduct)?.getLogos()?.getBestColorSquareBrightImage()
                    else -> (details as? LiveProduct)?.getLogos()?.getBestColorSquareImage()
                }
                logoRequests.load(logo?.url).into(fragment.binding!!.channelLogo)
                Unit
            }

            7 -> {
                p1 as Result<*>
                val fragment = c1 as ActivatePacketDialogFragment
                val fragment1 = d1 as ActivePacketDetailsFragment
                // The three checks are independent. A failure is reported as
                // ActivatePacketFailureException and, because exceptionOrNull is then non-null,
                // also shows the details fragment below.
                if (p1.isFailure) {
                    fragment.findErrorReporter()?.report(ActivatePacketFailureException(p1.exceptionOrNull()))
                }
                if (p1.isSuccess) {
                    // The success value is cast without a null check, so a null status throws.
                    val status = p1.getOrNull() as BackchannelAuthorizationStatus
                    // ACCEPTED closes the dialog, reports PaymentSuccessException and refreshes
                    // both packet lists. REJECTED shows the details fragment. Any other status
                    // changes nothing.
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
                if (p1.exceptionOrNull() != null) {
                    fragment.showDetails(fragment1)
                }
                Unit
            }

            12 -> {
                val fragment = c1 as MainScreenFragment
                // The emitted voucher list may be null and is handed on as it is.
                val listM = VoucherViewModel.collectProductIds(p1 as List<VoucherDigest>?)
                fragment.contentAdapter.voucherProductIds = listM
                Unit
            }

            14 -> {
                @Suppress("UNCHECKED_CAST")
                val section = p1 as List<Section>?
                val viewModel = c1 as SectionsViewModel
                @Suppress("UNCHECKED_CAST")
                val d_ = d1 as MutableLiveData<Any?>
                // addLp records whether this batch appended any section, so the page counter rises
                // once per batch, not once per section.
                var addLp = false
                if (section != null && section.isNotEmpty()) {
                    loop@ for (incoming in section) {
                        // Logo sections take their items from the logo source.
                        val newVod = if (incoming.getLayout() == Section.Layout.LOGO) {
                            val epgList = ArrayList<Any?>()
                            viewModel.logoItemsSource?.itemsLiveData()?.value?.let { epgList.addAll(it as Collection<*>) }
                            incoming.copy(items = epgList)
                        } else {
                            incoming
                        }

                        // A section whose id is already known is replaced in place, keeping the
                        // list order, and the list is reassigned as a fresh ArrayList.
                        // sectionPages is left alone, so the section keeps the page it first came
                        // with.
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
                        // Example: page is 3 and a batch holds one known id and one new id. The
                        // known section is replaced, the new one is appended with sectionPages[id]
                        // = 3, and page becomes 4.
                        viewModel.sections.add(newVod)
                        viewModel.sectionPages[newVod.id] = viewModel.page
                        d_.setValue(viewModel.sections)
                        addLp = true
                    }
                    if (addLp) viewModel.page++
                }
                // A batch of fewer than two sections, empty included, marks the last page as
                // loaded. A null batch does not.
                if (section != null && section.size < 2) {
                    viewModel.lastPageLoaded.setValue(true)
                }
                Unit
            }

            18 -> {
                val option = p1 as TrackOption?
                val fragment = c1 as PlayerSettingsFragment
                val playOpts = d1 as TrackOptionsAdapter
                // Video quality is stored as the option itself. Audio and subtitle choices are
                // stored as their display labels, which are resolved with the fragment's context.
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
                // The adapter's selection is updated for every option, including null and
                // unmatched kinds.
                playOpts.selectedOption = option
                playOpts.notifyDataSetChanged()
                Unit
            }

            19 -> {
                val option = p1 as TrackOption
                val fragment = c1 as PlayerSettingsFragment
                val trackSelector = d1 as TrackSelector
                // Video quality options are applied only when shouldApply approves them, while all
                // other options are always selected. The track type comes from the current play
                // item's video type, which may be null.
                if (option is VideoQualityOption) {
                    if (fragment.shouldApply(option)) {
                        trackSelector.select(option, VideoTrackType.fromVideoType(fragment.playerViewModel.playItem.value?.videoType))
                    }
                } else {
                    trackSelector.select(option, VideoTrackType.fromVideoType(fragment.playerViewModel.playItem.value?.videoType))
                }
                Unit
            }

            21 -> {
                @Suppress("UNCHECKED_CAST") p1 as List<RecentTags>?
                val fragment = c1 as SearchFragment
                val adapter = d1 as RecentTagsAdapter
                // activeProfile is recomputed on each emission as the subscriber's profile whose
                // id equals activeProfileId. It is null when there is no subscriber or no profile
                // matches.
                fragment.viewModel.activeProfile = fragment.playNowApi.subscriber?.profiles?.firstOrNull { profile ->
                    val subscriber = fragment.playNowApi.subscriber
                    subscriber != null && profile.id == subscriber.activeProfileId
                }
                // With no active profile, the tags of the default profile id are used.
                val profileId = fragment.viewModel.activeProfile?.id ?: fragment.viewModel.defaultProfileId
                val profileTags = p1?.find { it.profileId == profileId }?.tags

                // The container is shown only when that profile has at least one tag. Otherwise it
                // is hidden and the adapter is emptied, and both paths redraw the adapter.
                if (profileTags.isNullOrEmpty().not()) {
                    fragment.binding!!.recentTagsSection.recentTagsContainer.visibility = View.VISIBLE
                    AppLogger.instance.d("n7.SearchFragment", "Recent tags $profileTags", null)
                    adapter.tags = profileTags!!.toList()
                    adapter.notifyDataSetChanged()
                } else {
                    fragment.binding!!.recentTagsSection.recentTagsContainer.visibility = View.GONE
                    adapter.tags = listOf()
                    adapter.notifyDataSetChanged()
                }
                Unit
            }

            25 -> {
                p1 as List<*>?
                val channelsViewModel = c1 as ChannelListViewModel
                val channelListFragment = d1 as ChannelListFragment
                // A null channel list becomes an empty one. The currently selected channel is
                // passed to the dialog.
                val dialog = ChannelPickerDialog.newInstance(p1 ?: emptyList<Any?>(), channelsViewModel.selectedChannel.value)
                // The picked channel goes to AccountCallbacks of kind 1, built with the channel
                // list view model.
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

            28 -> {
                @Suppress("UNCHECKED_CAST")
                val listV = p1 as List<ProductDigest>?
                val f_ = c1 as VoucherViewModel
                val v = d1 as VoucherDigest
                // Each product is mapped together with the current owned products. A null product
                // list gives empty content.
                val products = listV?.map { toVoucherProduct(it, f_.ownedProducts.value as List<*>?) } ?: emptyList()
                // postValue allows this to run off the main thread, and observers get the content
                // asynchronously.
                f_.voucherContent.postValue(VoucherContent(v.getId(), v, products))
                Unit
            }
            else -> Unit
        }
    }
}
