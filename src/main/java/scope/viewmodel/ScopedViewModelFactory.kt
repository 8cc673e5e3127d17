package scope.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.multi.ConstantFactory
import org.koin.core.scope.Scope

class ScopedViewModelFactory(
    val scope: Scope,
    val factoryArgs: ConstantFactory
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast trusts factoryArgs.kClass to match modelClass; a mismatch fails where the
     * caller uses the result.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return scope.a(
            factoryArgs.qualifier,
            factoryArgs.parameters,
            factoryArgs.kClass
        ) as T
    }
}
