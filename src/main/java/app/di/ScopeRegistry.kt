package app.di

import app.value.StringValue
import org.koin.core.Koin
import java.util.concurrent.ConcurrentHashMap

class ScopeRegistry(_koin: Koin) {

    val scopes = HashSet<StringValue>()
    val rootScope: org.koin.core.scope.a_2

    init {
        val map =
            ConcurrentHashMap<String, org.koin.core.scope.a_2>()
        rootScope =
            org.koin.core.scope.a_2(
                ROOT_QUALIFIER,
                _koin
            )
        // scopes starts out holding ROOT_QUALIFIER, the same name given to rootScope.
        scopes.add(ROOT_QUALIFIER)
        map["_root_"] = rootScope
    }

    companion object {

        @JvmField
        val ROOT_QUALIFIER = StringValue("_root_")
    }
}
