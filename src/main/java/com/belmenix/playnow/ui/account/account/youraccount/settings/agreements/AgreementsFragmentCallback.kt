package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.text.HtmlCompat
import app.datasource.DataSource
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement

/** Loads the source again (the agreements screen's fetchers are its data sources). */
fun DataSource.fetch() = refresh()

/**
 * The agreements screen's view-model callbacks: 0 the submission went through (the screen
 * closes), 1 whether there are unsaved changes (the save button), 2 a failed submission (the
 * buttons are armed again), 3 the management document (the header text), 4 the agreements (the
 * list).
 */
class AgreementsFragmentCallback(private val fragment: AgreementsFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val binding = fragment.binding ?: return
        when (kind) {
            0 -> if (value != null) fragment.navigateBack()
            1 -> binding.sButton.isEnabled = value == true
            2 -> if (value != null) fragment.enableBtns()
            3 -> (value as? Document)?.content?.let { content ->
                binding.layoutAgreements.agreementsHeader.apply {
                    text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
            else -> fragment.adapter?.run {
                items = (value as? List<*>).orEmpty().filterIsInstance<Agreement>().map { agreement ->
                    AgreementListItem(
                        agreement.content.orEmpty(),
                        fragment.viewModel.pendingStatuses[agreement.id] ?: agreement.status ?: Agreement.AgreementStatus.DECLINED,
                        agreement.id,
                    )
                }
                notifyDataSetChanged()
                binding.layoutLoading.progressCircle.visibility = View.GONE
            }
        }
    }
}
