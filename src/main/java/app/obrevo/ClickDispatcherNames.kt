package app.obrevo

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.binding.CardFormBinding
import app.binding.FrameBinding
import app.livelist.SpecLiveViewHolder
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.account.account.login.dialog.BackchannelLoginDialogFragment
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodDigestViewHolder
import com.belmenix.playnow.ui.common.details.catalog.vod.VodDigestViewHolder
import com.belmenix.playnow.ui.search.SearchViewModel.RecentTags
import com.belmenix.playnow.ui.tv.tv.channels.ProductViewHolder
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoBannerViewHolder

// The names ClickDispatcher's kinds read, pointed at the state the holders and screens keep.

internal val TextItemHolder.filter: ObreVo get() = item!!

internal val SpecLiveViewHolder.channel: SpecLiveDigest get() = digest!!

internal val TvodDigestViewHolder.product: TvodDigest get() = digest!!

internal val VodDigestViewHolder.product: VodDigest get() = digest!!

internal val ProductViewHolder.tvProduct: SpecLiveDigest get() = product

internal val HboGoBannerViewHolder.productSection: Section get() = section

/** The tags' profile (stored under [RecentTags.id]). */
internal val RecentTags.profileId: Long get() = id

internal fun DialogFragment.dismissWith(allowStateLoss: Boolean, @Suppress("UNUSED_PARAMETER") fromOnDismiss: Boolean) =
    if (allowStateLoss) dismissAllowingStateLoss() else dismiss()

/** The login button's hook for the caller (the dialog's extraCallback). */
internal val BackchannelLoginDialogFragment.onLoginBtnAction: () -> Unit get() = { extraCallback?.invoke() }

/** The msisdn field of the login card. */
internal val CardFormBinding.hintText2: EditText get() = hintText as EditText

/** The card's progress frame (the actions frame) and the form body it replaces while logging in. */
internal val CardFormBinding.progressBar: FrameBinding get() = actions
internal val FrameBinding.rootLayout: View get() = rootFrame
internal val CardFormBinding.relay: View get() = body

/** Kind 24: the cast bar opens the cast controller (showCloseButton) or the cast dialog, found among the tab's children if shown already. */
internal val com.belmenix.playnow.ui.tabs.TabsFragment.backgroundPlayer: (() -> Unit)? get() = onCastControllerRequested
internal val com.belmenix.playnow.ui.tabs.TabsFragment.tabsLazy: Lazy<DialogFragment>
    get() = lazyOf(
        childFragmentManager.fragments.filterIsInstance<com.belmenix.playnow.ui.cast.CastControllerCustomDialog>().firstOrNull()
            ?: com.belmenix.playnow.ui.cast.CastControllerCustomDialog()
    )
