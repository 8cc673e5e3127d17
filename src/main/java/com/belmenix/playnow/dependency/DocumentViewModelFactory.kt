/*
 * Builds a DocumentViewModel for Koin from four dependencies in the resolving scope: three picked
 * by qualifier and one resolved by type alone.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class DocumentViewModelFactory : Function2<Scope, ParametersHolder, DocumentViewModel> {

    companion object {
        val instance = DocumentViewModelFactory()
    }

    /**
     * The arguments are positional, so the lookups must stay in the constructor's parameter order.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocumentViewModel {
        // The regulations, the partner (UPC) regulations and both together, each by its qualifier.
        return DocumentViewModel(
            scope.get(named("regulations_ids_document")),
            scope.get(named("regulations_upc_ids_document")),
            scope.get(),
            scope.get(named("all_documents")),
        )
    }
}
