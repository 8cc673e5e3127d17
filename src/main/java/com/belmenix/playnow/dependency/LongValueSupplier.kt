package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.AccountViewModel
import functions.ValueSupplier
import params.ParamsFactory

class LongValueSupplier(
    private val source: Any?,
    private val id: Long,
    private val index: Int,
) : ValueSupplier<Any?> {
    override fun invoke(): Any? = when (index) {
        // Uses the given id when present, the fallback id otherwise.
        0 -> ParamsFactory.of((source as Long?) ?: id)
        else -> {
            // Any index other than 0 needs an AccountTabFragment as source. It sets the active
            // profile id as a side effect and returns Unit.
            val fragment = source as AccountTabFragment
            val viewModel: AccountViewModel = fragment.parentScreen().accountViewModel()
            viewModel.activeProfileId.setValue(id)
            Unit
        }
    }
}
