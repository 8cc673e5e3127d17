package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import android.widget.TextView
import binding.FragmentAgreementsBinding
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.agreements.AgreementsViewModel

// The names AgreementsObserver (callbacks of this screen) reads.

/** The title and secondary text (label_view, hint_view: the binding only checks them). */
internal val FragmentAgreementsBinding.titleView: TextView get() = root.findViewById(R.id.label_view)
internal val FragmentAgreementsBinding.secondaryText: TextView get() = root.findViewById(R.id.hint_view)

internal val AgreementsFragment.agreementsAdapter get() = adapter
internal fun AgreementsFragment.setupButtons() = enableBtns()

/** The view model's Boolean? holder that starts at null (a live waiting for the agreements). */
internal val AgreementsViewModel.noAgreements get() = loadingFlow
