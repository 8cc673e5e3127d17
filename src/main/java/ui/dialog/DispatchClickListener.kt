/*
 * Handles clicks for many screens through one OnClickListener class, choosing the behaviour by the
 * integer action and casting owner to the type that action expects. Most branches dismiss a
 * dialog, invoke a nullable callback stored on the owner, or search owner.parentChain() for the
 * first element of a given type and ask it to navigate back. Some purchase branches stop
 * InternetPollingService before closing, and others open an external viewer for a document URL.
 * The action and owner must be paired correctly: a mismatched owner throws ClassCastException, and
 * any unlisted action, such as 3 to 6, falls through to dismissing a TenantDefaultDialogFragment.
 */
package ui.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast
import androidx.mediarouter.app.MediaRouteChooserDialog
import app.multi.parentChain
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.InternetPollingService
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.packets.collection.CollectionFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.device.DeviceFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentDialogFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.payment.PaymentHistoryFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug.ReportBugFragment
import com.belmenix.playnow.ui.account.account.yourcontent.favourite.FavouriteFragment
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordFragment
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderFragment
import com.belmenix.playnow.ui.account.account.yourcontent.voucher.VoucherPromotionsFragment
import com.belmenix.playnow.ui.drabevo.decrease.packets.PacketItemHolder
import com.belmenix.playnow.ui.cast.settings.CastSettingsFragment
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketDialogFragment
import com.belmenix.playnow.ui.common.purchase.packet.ActivePacketDetailsFragment
import com.belmenix.playnow.ui.common.purchase.packet.PacketPurchaseHost
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDetailsFragment
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import com.belmenix.playnow.ui.player.overlay.description.BaseDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.description.FuturePastBaseDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.description.VodPlayerDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.epg.PlayerEpgFragment
import com.belmenix.playnow.ui.profile.list.ProfileListItem
import com.belmenix.playnow.ui.tabs.TabController
import com.belmenix.playnow.ui.tenant.TenantDefaultDialogFragment
import navigation.Navigator
import app.tv.ui.PlaybackTabs
import specialchannel.SpecialButtonHolder

/**
 * action and owner are fixed at construction, and the listener keeps a reference to owner for as
 * long as it is attached to a view.
 */
class DispatchClickListener(val action: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        // Each branch starts with a bare cast such as owner as X, which smart-casts owner for the
        // rest of that branch.
        when (action) {
    0 -> {
owner as ButtonDialogFragment
owner.dismiss()

}
1 -> {
owner as SpecialButtonHolder
owner.onClick?.invoke()

}
2 -> {
owner as MediaRouteChooserDialog
owner.dismiss()

}
7 -> {
owner as CollectionFragment
// firstOrNull with ?. means that a click does nothing when no Navigator appears in the parent
// chain.
owner.parentChain().filterIsInstance<Navigator>().firstOrNull()?.navigateBack()

}
8 -> {
owner as TabController
owner.select()

}
9 -> {
owner as DeviceFragment
// The Device and ReportBug branches look for an AccountTabFragment instead of a Navigator, and the
// voucher branch looks for PlaybackTabs.
val t = owner.parentChain().filterIsInstance<AccountTabFragment>().firstOrNull()
t?.navigateBack()

}
10 -> {
owner as DocumentDialogFragment
owner.dismiss()

}
11 -> {
owner as DocumentFragment
owner.parentChain().filterIsInstance<Navigator>().firstOrNull()?.navigateBack()

}
12 -> {
owner as PaymentHistoryFragment
owner.parentChain().filterIsInstance<Navigator>().firstOrNull()?.navigateBack()

}
13 -> {
owner as ReportBugFragment
owner.parentChain().filterIsInstance<AccountTabFragment>().firstOrNull()?.navigateBack()

}
14 -> {
owner as FavouriteFragment
owner.parentChain().filterIsInstance<Navigator>().firstOrNull()?.navigateBack()

}
15 -> {
owner as RecordFragment
owner.parentChain().filterIsInstance<Navigator>().firstOrNull()?.navigateBack()

}
16 -> {
owner as ReminderFragment
owner.parentChain().filterIsInstance<Navigator>().firstOrNull()?.navigateBack()

}
17 -> {
owner as VoucherPromotionsFragment
owner.parentChain().filterIsInstance<PlaybackTabs>().firstOrNull()?.navigateBack()

}
18 -> {
owner as PacketItemHolder
owner.onClick?.invoke()

}
19 -> {
owner as CastSettingsFragment
// navigator is nullable, so the click does nothing while it is unset.
owner.navigator?.goBack()

}
20 -> {
owner as ActivatePacketDialogFragment
val context = owner.requireContext()
// The polling service is stopped before the dialog is dismissed, using the owner's context, which
// must still be attached for requireContext to succeed.
context.stopService(Intent(context, InternetPollingService::class.java))
owner.dismiss()

}
21 -> {
owner as ActivePacketDetailsFragment
// When a regulation URL exists, it is opened with an ACTION_VIEW intent; otherwise the documents
// dialog is shown instead.
if (owner.digest?.regulationUrl != null) {
            try {
                val webpage = Uri.parse(owner.digest?.regulationUrl.toString())
                val intent = Intent(Intent.ACTION_VIEW, webpage)
                // If owner.context is null, ?. skips the launch without an error.
                owner.context?.startActivity(intent)
            }
            catch (e: ActivityNotFoundException) {
                // Reached when no installed app can handle the link; the failure is logged and a
                // long toast is shown instead of crashing.
                AppLogger.e("app.ActivePacketDetailsFragment", "Cannot open browser ${e.message}", null)
                Toast.makeText(owner.requireContext(), R.string.open_in_browser_error, Toast.LENGTH_LONG).show()
            }

        } else {
            // No regulation link: show the documents dialog from the hosting activity instead
            owner.parentChain().filterIsInstance<PacketPurchaseHost>().firstOrNull()?.let {
                // The host is assumed to be MainActivity; any other PacketPurchaseHost throws
                // ClassCastException.
                val manager = (it as MainActivity).supportFragmentManager
                // A new DocumentDialogFragment is shown with a null tag on the host's fragment
                // manager.
                DocumentDialogFragment().show(manager, null)
            }

        }

}
22 -> {
owner as ProductPurchaseDetailsFragment
// intent is null when the owner has no document, and the following let then launches nothing.
val intent = owner.document?.let { document ->
            Intent(Intent.ACTION_VIEW, Uri.parse(document.url.toString()))
        }

        intent?.let {
            owner.startActivity(it)
        }

}
23 -> {
owner as ProductPurchaseDialogFragment
val context = owner.requireContext()
context.stopService(Intent(context, InternetPollingService::class.java))
// Cancelling the confirmation fragment's polling call may throw IllegalStateException, which is
// swallowed so that the dialog below still closes.
owner.confirmationFragment?.let {
            try {
                it.viewModel.pollingCall?.cancelPolling()
            }
            catch (e: IllegalStateException) {
            }

        }

        // The dialog is closed through owner.dialog, so nothing happens if the fragment has no
        // dialog.
        owner.dialog?.dismiss()

}
24 -> {
owner as BaseDescriptionFragment
// This callback and the ones in the branches below are nullable, so a click is ignored while they
// are unset.
owner.listener?.invoke()

}
25 -> {
owner as FuturePastBaseDescriptionFragment
owner.parentChain().filterIsInstance<Navigator>().firstOrNull()?.navigateBack()

}
26 -> {
owner as VodPlayerDescriptionFragment
owner.playbackCallback?.invoke()

}
27 -> {
owner as PlayerEpgFragment
owner.onEpgSelected?.invoke()

}
28 -> {
owner as ProfileListItem
owner.onClick?.invoke()

}
else -> {
        // Every action without its own branch lands here, so owner must be a
        // TenantDefaultDialogFragment for those values.
        val fragment = owner as TenantDefaultDialogFragment
        fragment.dismiss()
    }
}
    }
}
