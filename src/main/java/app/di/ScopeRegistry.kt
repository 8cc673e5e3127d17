/*
 * Creates the Koin root scope when constructed, under the shared root qualifier. It records that
 * qualifier in scopes, so the set starts with exactly that one entry.
 */
package app.di

import app.value.StringValue
import org.koin.core.Koin
import java.util.concurrent.ConcurrentHashMap

class ScopeRegistry(_koin: Koin) {

    val scopes = HashSet<StringValue>()
    val rootScope: org.koin.core.scope.Scope

    init {
        val map =
            ConcurrentHashMap<String, org.koin.core.scope.Scope>()
        rootScope =
            org.koin.core.scope.Scope(
                ROOT_QUALIFIER,
                "_root_",
                true,
                _koin
            )
        scopes.add(ROOT_QUALIFIER)
        map["_root_"] = rootScope
    }

    companion object {

        @JvmField
        val ROOT_QUALIFIER = StringValue("_root_")
    }
}
