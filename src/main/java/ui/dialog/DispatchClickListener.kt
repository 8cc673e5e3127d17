package ui.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast
import androidx.mediarouter.app.MediaRouteChooserDialog
import app.multi.parentChain
import com.google.android.material.datepicker.s_2
import com.google.android.material.textfield.c_2
import com.google.android.material.textfield.i_2
import com.google.android.material.textfield.r_2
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
import com.belmenix.playnow.ui.common.purchase.packet.PacketDetailsHost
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
import widget.SpecialButtonHolder

/**
 * Routes clicks for many screens through one listener class. Each action code expects one owner
 * type, and the cast throws ClassCastException if the owner passed does not match its code.
 */
class DispatchClickListener(val action: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(v: View) {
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
3 -> {
owner as s_2
// Computed before the toggle, so the enabled state reflects the state before this click.
owner.s0.isEnabled = owner.z().B()
owner.q0.toggle()
// Flips between 1 and 0; any value other than 1 becomes 1.
owner.f0 = if (owner.f0 == 1) 0 else 1
owner.D(owner.q0)
owner.C()

}
4 -> {
owner as c_2
// Does nothing when i is null; q() runs only after the text is cleared.
owner.i?.let {
            it.text?.clear()
            owner.q()
        }

}
5 -> {
owner as i_2
owner.u()

}
6 -> {
owner as r_2
owner.f?.let {
            // The cursor position is saved before the transformation is swapped and restored
            // afterwards, so it survives the show/hide toggle.
            val selectionStart = it.selectionEnd
            if (it.transformationMethod is PasswordTransformationMethod) {
                it.transformationMethod = null
            } else {
                it.transformationMethod = PasswordTransformationMethod.getInstance()
            }

            // selectionEnd is -1 when there is no selection, and setSelection would reject it.
            if (selectionStart >= 0) {
                it.setSelection(selectionStart)
            }

            owner.q()
        }

}
7 -> {
owner as CollectionFragment
// If no Navigator is among the parents, the click does nothing.
owner.parentChain().filterIsInstance<Navigator>().firstOrNull()?.navigateBack()

}
8 -> {
owner as TabController
owner.select()

}
9 -> {
owner as DeviceFragment
// This screen goes back through the enclosing AccountTabFragment rather than a Navigator.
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
CastSettingsFragment.onNavigationClick(owner, v)

}
20 -> {
owner as ActivatePacketDialogFragment
val context = owner.requireContext()
// Stops the polling service before the dialog is dismissed.
context.stopService(Intent(context, InternetPollingService::class.java))
owner.dismiss()

}
21 -> {
owner as ActivePacketDetailsFragment
if (owner.packetDigest?.regulationUrl != null) {
            try {
                // When no app can handle the link, the user gets a toast instead of a crash.
                val webpage = Uri.parse(owner.packetDigest?.regulationUrl.toString())
                val intent = Intent(Intent.ACTION_VIEW, webpage)
                // With no context attached, nothing is started.
                owner.context?.startActivity(intent)
            }
            catch (e: ActivityNotFoundException) {
                AppLogger.e("app.ActivePacketDetailsFragment", "Cannot open browser ${e.message}", null)
                Toast.makeText(owner.requireContext(), R.string.open_in_browser_error, Toast.LENGTH_LONG).show()
            }

        } else {
            // No regulation link: show the documents dialog from the hosting activity instead
            owner.parentChain().filterIsInstance<PacketDetailsHost>().firstOrNull()?.let {
                // The host is assumed to be MainActivity; any other PacketDetailsHost throws
                // ClassCastException.
                val manager = (it as MainActivity).supportFragmentManager
                DocumentDialogFragment().show(manager, null)
            }

        }

}
22 -> {
owner as ProductPurchaseDetailsFragment
// With no document, no intent is built and the click does nothing.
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
owner.confirmationFragment?.let {
            try {
                // An IllegalStateException from cancelling is ignored, so the dialog is still
                // dismissed.
                it.viewModel.pollingCall?.cancelPolling()
            }
            catch (e: IllegalStateException) {
            }

        }

        owner.dialog?.dismiss()

}
24 -> {
owner as BaseDescriptionFragment
owner.onClick?.invoke()

}
25 -> {
owner as FuturePastBaseDescriptionFragment
owner.parentChain().filterIsInstance<Navigator>().firstOrNull()?.navigateBack()

}
26 -> {
owner as VodPlayerDescriptionFragment
owner.onClick?.invoke()

}
27 -> {
owner as PlayerEpgFragment
owner.onClick?.invoke()

}
28 -> {
owner as ProfileListItem
owner.onClick?.invoke()

}
else -> {
        // Any code not listed above, including negative ones, ends here and expects a
        // TenantDefaultDialogFragment.
        val fragment = owner as TenantDefaultDialogFragment
        fragment.dismiss()
    }
}
    }
}
