/*
 * Gets a koin-defined ViewModel for a store owner. It takes the owner's default creation extras
 * when the owner has them and empty extras otherwise. It passes these extras and the owner's
 * ViewModelStore to koin's resolveViewModel, which returns the store's existing instance or builds
 * one from the definition.
 */
package viewmodel

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/** Gets a view model of [owner]'s store from its koin definition, creating it on first use. */
object ViewModelResolver {

    /**
     * The opt-in is needed because resolveViewModel is marked as koin-internal API.
     */
    @OptIn(KoinInternalApi::class)
    @JvmStatic
    fun <T : ViewModel> createViewModel(
        owner: ViewModelStoreOwner,
        viewModelClass: KClass<T>,
        qualifier: Qualifier?,
        parameters: (() -> ParametersHolder)?,
        scope: Scope,
    ): T {
        // Activities and fragments supply their own default extras; any other owner gets
        // CreationExtras.Empty.
        val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        // The key argument is null, so no custom store key is set here.
        return resolveViewModel(viewModelClass, owner.viewModelStore, null, extras, qualifier, scope, parameters)
    }
}
