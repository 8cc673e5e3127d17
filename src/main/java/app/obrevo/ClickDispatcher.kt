/*
 * Routes clicks from many list rows and screens through one View.OnClickListener whose onClick
 * branches on the integer kind fixed at construction. Most branches cast owner to a one-argument
 * callback and payload to a view holder or value, then pass one field of the payload to the
 * callback. The other branches run screen logic directly: backchannel login, report-bug form
 * checks and sending, the EPG date picker, profile selection, removing recent searches, running a
 * search suggestion, the tabs dialog and opening the tenant default link. The instance keeps no
 * state beyond its three constructor values, so a wrong owner or payload type for a kind shows up
 * only as a ClassCastException at click time.
 */
package app.obrevo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.recyclerview.widget.H0_2
import app.datepicker.DateItem
import app.datepicker.DatePickerDialog
import app.datepicker.DateViewHolder
import app.epg.EpgViewHolder
import availability.BEpgAvailabilityChecker
import app.epg.ui.ProgramGroupViewHolder
import app.epg.ui.ProgramItemViewHolder
import app.items.ProductSectionItem
import app.dallavan.ComplexEpgWithContextualInfoModel
import app.list.SimpleItemHolder
import app.livelist.SpecLiveViewHolder
import app.multi.iterateParents
import app.playnow.callbacks.PrefsBackedStore
import com.belmenix.playnow.api.v2.common.dto.Banner
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.api.v2.contact.dto.ContactRequest
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.dependency.LambdaDispatcher
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.model.tenant.TenantDefaultItem
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.login.dialog.BackchannelLoginDialogFragment
import com.belmenix.playnow.ui.account.account.packets.collection.PacketDigestHolder
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentViewHolder
import com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug.ReportBugFragment
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodDigestViewHolder
import com.belmenix.playnow.ui.common.details.catalog.vod.VodDigestViewHolder
import com.belmenix.playnow.ui.player.overlay.epg.PlayerEpgCallback
import com.belmenix.playnow.ui.player.overlay.epg.PlayerEpgFragment
import com.belmenix.playnow.ui.profile.list.ProfileListAdapter
import com.belmenix.playnow.ui.search.SearchFragment
import com.belmenix.playnow.ui.search.SearchViewHolder
import com.belmenix.playnow.ui.search.SearchViewModel
import com.belmenix.playnow.ui.search.SearchViewModel.RecentTags
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.tenant.TenantDefaultDialogFragment
import com.belmenix.playnow.ui.tv.tv.channels.ProductViewHolder
import com.belmenix.playnow.ui.tv.tv.favouritelive.edit.EditListEditLiveViewHolder
import com.belmenix.playnow.ui.tv.tv.favouritelive.edit.EditListLiveViewHolder
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoBannerViewHolder
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import live.view.LiveDigestRenderer
import viewholders.GroupViewHolder
import com.belmenix.playnow.ui.search.setTextSearch
import com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug.reportBugForm

/**
 * Click listener shared by many screens; [kind] selects the handler, [owner] and [payload] are the values it captured.
 */
class ClickDispatcher(
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : View.OnClickListener {
    /**
     * Casts to function types are unchecked: at runtime only the Function1 interface is verified,
     * so a callback with the wrong parameter type fails only when it is invoked with the argument.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        // A kind with no branch of its own, such as 16, 17 or any value above 28, reaches the else
        // branch and is handled as an HBO GO banner click.
        when (kind) {
            0 -> (owner as (ObreVo) -> Unit).invoke(((payload as TextItemHolder).filter))
            1 -> (owner as (Banner) -> Unit).invoke((payload as Banner))
            2 -> (owner as (ProductSectionItem) -> Unit).invoke(((payload as GroupViewHolder).state))
            3 -> (owner as (ComplexEpgWithContextualInfoModel) -> Unit).invoke(((payload as ProgramItemViewHolder).epgItem))
            // Prefer the programme that is on air now, otherwise the last one of the group.
            4 -> (owner as (ComplexEpgWithContextualInfoModel) -> Unit).invoke(
                    ((payload as ProgramGroupViewHolder).let { holder ->
                        (holder.items.firstOrNull { it.epg.isOn(Instant.now()) } ?: holder.items.last())
                    })
                )
            // Here the holder is the owner and the payload is the date, the reverse of the next
            // kind; a null listener makes the click do nothing.
            5 -> (owner as DateViewHolder).listener?.invoke((payload as DateItem))
            6 -> (owner as (DateItem) -> Unit).invoke(((payload as DateViewHolder).dateItem))
            // The callback itself is nullable, so a holder created without one ignores clicks.
            7 -> (owner as ((SpecLiveDigest) -> Unit)?)?.invoke(((payload as SpecLiveViewHolder).channel))
            8 -> (owner as (Any?) -> Unit).invoke(((payload as EpgViewHolder).epg))
            9 -> (owner as (Any?) -> Unit).invoke(((payload as SimpleItemHolder<*>).item))
            // boundItem is read when the click happens, so it calls whatever callback the holder
            // carries at that moment.
            10 -> (owner as SearchViewHolder).boundItem?.invoke((payload as ProductDigest))
            11 -> (owner as (Any?) -> Unit).invoke(((payload as LiveDigestRenderer).liveDigest))
            // The steps run in order: notify the fragment, hide the keyboard using the input
            // field's window token, show the progress layout, hide relay, and only then send the
            // request with the entered text.
            12 -> {
                val fragment = owner as BackchannelLoginDialogFragment
                fragment.onLoginBtnAction.invoke()
                (fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(fragment.binding!!.hintText2.windowToken, 0)
                fragment.binding!!.progressBar.rootLayout.visibility = View.VISIBLE
                fragment.binding!!.relay.visibility = View.GONE
                // The payload Context goes into the LambdaDispatcher together with the fragment,
                // for use when the login response arrives.
                fragment.playNowApi.value.backchannelLogin(fragment.binding!!.hintText2.text.toString(), LambdaDispatcher(5, fragment, payload as Context))
            }
            // packet!! throws when the holder has no bound packet, so only rows that have been
            // bound can be clicked.
            13 -> (owner as (PacketDigest) -> Unit).invoke(((payload as PacketDigestHolder).packet!!))
            14 -> (owner as (Document) -> Unit).invoke(((payload as DocumentViewHolder).document!!))
            // The four inputs are read once, and the same values drive both the send decision and
            // the hint updates below.
            15 -> {
                val reportBugFragment = owner as ReportBugFragment
                val view = payload as View
                val email = reportBugFragment.binding!!.reportBugForm.emailInput.text.toString()
                val message = reportBugFragment.binding!!.reportBugForm.messageInput.text.toString()
                val name = reportBugFragment.binding!!.reportBugForm.nameInput.text.toString()
                val productCode = reportBugFragment.binding!!.reportBugForm.productCodeInput.text.toString()
                // Sends only if all four fields are non-empty and the email matches
                // Patterns.EMAIL_ADDRESS, which needs a dot after the @; for example
                // "user@example" fails, so nothing is sent.
                if (email.isNotEmpty() && message.isNotEmpty() && name.isNotEmpty() && productCode.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    val viewModel = reportBugFragment.viewModel.value
                    val request = ContactRequest(email, productCode, title = name, content = message, deviceUid = "")
                    // The toast and the back navigation below run right after enqueue, without
                    // waiting for the callback passed to it.
                    viewModel.contactController.reportBug(request).enqueue(H0_2(19, viewModel))
                    Toast.makeText(reportBugFragment.context, reportBugFragment.getString(2131952458), Toast.LENGTH_SHORT).show()
                    // Uses the first AccountTabFragment that iterateParents yields; if there is
                    // none, the form stays on screen after sending.
                    val accountTabFragment =
                        reportBugFragment.iterateParents().filter { it is AccountTabFragment }
                            .firstOrNull() as AccountTabFragment?
                    accountTabFragment?.popBackstack()
                }
                // The hints are updated after every click, including one that has just sent the
                // form; each field gets one of two string and color pairs.
                if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    reportBugFragment.binding!!.reportBugForm.emailHint.text =
                        reportBugFragment.getString(2131952452)
                    reportBugFragment.binding!!.reportBugForm.emailHint.setTextColor(androidx.core.content.ContextCompat.getColor(view.context, 2131099762))
                } else {
                    reportBugFragment.binding!!.reportBugForm.emailHint.text = reportBugFragment.getString(2131952453)
                    reportBugFragment.binding!!.reportBugForm.emailHint.setTextColor(
                        androidx.core.content.ContextCompat.getColor(view.context, 2131100602))
                }
                // The product code has no hint of its own, so an empty product code blocks sending
                // with no visible change to it.
                if (message.isEmpty()) {
                    reportBugFragment.binding!!.reportBugForm.messageHint.text =
                        reportBugFragment.getString(2131952459)
                    reportBugFragment.binding!!.reportBugForm.messageHint.setTextColor(androidx.core.content.ContextCompat.getColor(view.context, 2131099762))
                } else {
                    reportBugFragment.binding!!.reportBugForm.messageHint.text =
                        reportBugFragment.getString(2131952460)
                    reportBugFragment.binding!!.reportBugForm.messageHint.setTextColor(androidx.core.content.ContextCompat.getColor(view.context, 2131100602))
                }
                if (name.isEmpty()) {
                    reportBugFragment.binding!!.reportBugForm.nameHint.text = reportBugFragment.getString(2131952454)
                    reportBugFragment.binding!!.reportBugForm.nameHint.setTextColor(androidx.core.content.ContextCompat.getColor(view.context, 2131099762))
                } else {
                    reportBugFragment.binding!!.reportBugForm.nameHint.text = reportBugFragment.getString(2131952455)
                    reportBugFragment.binding!!.reportBugForm.nameHint.setTextColor(androidx.core.content.ContextCompat.getColor(view.context, 2131100602))
                }
            }
            18 -> (owner as (TvodDigest) -> Unit).invoke(((payload as TvodDigestViewHolder).product))
            19 -> (owner as (VodDigest) -> Unit).invoke(((payload as VodDigestViewHolder).product))
            // Opens a date picker over the player's EPG, with the clicked date preselected and the
            // result handled by PlayerEpgCallback.
            20 -> {
                val fragment = owner as PlayerEpgFragment
                val date = payload as ZonedDateTime
                // Both range bounds are based on this moment, not on the clicked date: at
                // Wednesday 10:00 the checks get the Wednesdays one week before and one week
                // after.
                val now = ZonedDateTime.now()
                // The picker's bounds come from availability checks on now shifted by a week back and
                // forward, while the date passed in is the one shown first.
                val datePicker = DatePickerDialog.newInstance(8, 160, date,
                    BEpgAvailabilityChecker.checkAvailability(now.plusWeeks(-1L)),
                    BEpgAvailabilityChecker.checkAvailability(now.plusWeeks(1L)),
                    PlayerEpgCallback(fragment, 3))
                // The dialog goes into the fragment's child manager under the tag "DatePicker".
                datePicker.show(fragment.childFragmentManager, "DatePicker")
            }
            21 -> {
                val adapter = owner as ProfileListAdapter
                // editMode is read at click time, so the same row calls a different callback after
                // the mode is toggled; a null callback does nothing.
                if (adapter.editMode) {
                    adapter.onEditModeChanged?.invoke((payload as ProfileDto))
                } else {
                    adapter.onProfileSelected?.invoke((payload as ProfileDto))
                }
            }
            22 -> {
                val viewModel = owner as SearchViewModel
                val fragment = payload as SearchFragment
                // The entry to remove belongs to the current profile id, or to noTagId when there
                // is no profile.
                val profileId = viewModel.profile?.id ?: fragment.searchViewModel.noTagId
                val recentTags = viewModel.recentTags.value
                // Only the first matching entry is removed, so other entries with the same
                // profileId stay in the list.
                val itemToRemove = viewModel.recentTags.value?.firstOrNull { it.profileId == profileId }
                (recentTags as MutableCollection<RecentTags?>?)?.remove(itemToRemove)
                // Each remaining entry is encoded with its serializer into a set, so identical
                // encodings are stored once.
                val list = recentTags?.map { tags -> viewModel.serializerLazy.value.encodeToString(RecentTags.serializer(), tags) }?.toSet()
                val recentRepository = viewModel.recentRepository
                // When recentTags is null nothing is saved, but load still runs and rereads what
                // is already stored.
                list?.let { (recentRepository as PrefsBackedStore).saveValue(it, null) }
                (recentRepository as PrefsBackedStore).load()
            }
            23 -> {
                val fragment = owner as SearchFragment
                val item = payload as String
                // Fills the search field with the suggestion text before running the search on it,
                // and hides the keyboard last.
                fragment.setTextSearch(item)
                fragment.search(item, false)
                fragment.hideKeyboard()
            }
            24 -> {
                val dialog = payload as TabsFragment
                val showCloseButton = owner as Boolean
                // A true owner only invokes backgroundPlayer. Otherwise the dialog is shown unless
                // it is already added, so it is never added twice.
                if (showCloseButton) {
                    dialog.backgroundPlayer?.invoke()
                } else {
                    // The same dialog instance comes from the lazy value on every click.
                    val castDialog = dialog.tabsLazy.value
                    if (!castDialog.isAdded) {
                        castDialog.showNow(dialog.childFragmentManager, null)
                    }
                }
            }
            // Opens buttonLink in a new task and then closes this dialog.
            25 -> {
                val fragment = owner as TenantDefaultDialogFragment
                val defaultTenantUrl = payload as TenantDefaultItem
                Intent().apply {
                    // Setting the package means the link can open only activities of this app.
                    setPackage(fragment.requireContext().packageName)
                    data = Uri.parse(defaultTenantUrl.buttonLink)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.also { intent -> fragment.requireContext().startActivity(intent) }
                // The dialog is dismissed after startActivity returns, so a failed start throws
                // before the dismissal.
                fragment.dismissWith(false, false)
            }
            // Passes the channel product bound to the holder.
            26 -> (owner as (SpecLiveDigest) -> Unit).invoke(((payload as ProductViewHolder).tvProduct))
            // A null callback makes clicks on the row do nothing; kind 28 below works the same way
            // for edit rows.
            27 -> (owner as ((Any?) -> Unit)?)?.invoke(((payload as EditListLiveViewHolder).item))
            28 -> (owner as ((Any?) -> Unit)?)?.invoke(((payload as EditListEditLiveViewHolder).item))
            else -> (owner as (Section) -> Unit).invoke(((payload as HboGoBannerViewHolder).productSection))
        }
    }
}
