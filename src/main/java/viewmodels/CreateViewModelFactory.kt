package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/**
 * The factory that builds the view model [viewModelClass] for [owner] from its koin definition in
 * [scope]; [parameters], when given, supplies the definition's parameters (a ParametersHolder).
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun createViewModelFactory(
    owner: ViewModelStoreOwner,
    viewModelClass: KClass<out ViewModel>,
    qualifier: Qualifier?,
    parameters: Function0<Any>?,
    scope: Scope,
): ViewModelProvider.Factory =
    KoinViewModelFactory(viewModelClass, scope, qualifier, parameters as (() -> ParametersHolder)?)
