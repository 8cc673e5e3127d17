/*
 * Handles the data updates of AgreementsFragment and casts each value to the type its index
 * expects. Index 0 handles an error, 1 switches between the title and the secondary text, and 2
 * shows a connection toast. Index 3 renders the header document as HTML with clickable links, and
 * any other index replaces the adapter's list.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Document
import androidx.core.text.HtmlCompat

// One data callback of AgreementsFragment per action index
class AgreementsObserver(private val fragment: AgreementsFragment, private val action: Int) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        when (action) {
            0 -> {
                t as Throwable?
                with(fragment) {
                    // A null error does nothing, while a non-null one hides the spinner, sets the
                    // buttons up again, logs the message and resets noAgreements to null.
                    if (t != null) {
                        binding!!.layoutLoading.progressCircle.isVisible = false
                        setupButtons()
                        AppLogger.logger.d("acme.AgreementsFragment", t.message.toString(), null)
                        viewModel.noAgreements.value = null
                    }
                }
            }
            1 -> {
                t as Boolean
                with(fragment) {
                    // true shows only the secondary text, and false shows only the title.
                    if (t) {
                        binding!!.titleView.visibility = View.GONE
                        binding!!.secondaryText.visibility = View.VISIBLE
                    } else {
                        binding!!.secondaryText.visibility = View.GONE
                        binding!!.titleView.visibility = View.VISIBLE
                    }
                }
            }
            2 -> with(fragment) { Toast.makeText(context, R.string.error_common_internet_connection, Toast.LENGTH_SHORT).show() }
            3 -> {
                t as Document?
                with(fragment) {
                    val content = t?.content
                    // A null document or null content leaves the header text as it was.
                    if (content != null)
                        binding!!.layoutAgreements.agreementsHeader.apply {
                            text = HtmlCompat.fromHtml(content, 0)
                            movementMethod = LinkMovementMethod.getInstance()
                        }
                }
            }
            else -> {
                // When an adapter exists, a null list throws at t!!; with no adapter yet, the list
                // is dropped.
                t as List<AgreementListItem>?
                with(fragment) {
                    val adapter = agreementsAdapter
                    if (adapter != null) {
                        adapter.items = t!!
                        // Every row is rebound, since the list is swapped without any per-item
                        // diff.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
