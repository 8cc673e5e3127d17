package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.login.settings.document.DocumentViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class DocumentViewModelFactory : Function2<Scope, ParametersHolder, DocumentViewModel> {

    companion object {
        val instance = DocumentViewModelFactory()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): DocumentViewModel {
        // The dependency type is inferred from DocumentViewModel's constructor; the "documents"
        // qualifier picks which binding of it.
        return DocumentViewModel(scope.get(named("documents")))
    }
}
