package scope.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.multi.ConstantFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope

class ScopedViewModelFactory(
    val scope: Scope,
    val factoryArgs: ConstantFactory
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast trusts factoryArgs.clazz to match modelClass; a mismatch fails where the
     * caller uses the result.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return scope.get<Any>(
            requireNotNull(factoryArgs.clazz) { "No view model class" },
            factoryArgs.qualifier,
            factoryArgs.create as ParametersDefinition?
        ) as T
    }
}
