package di

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.scope.Scope

/** Finds what a screen needs from its surroundings. */
object ViewFinder {
    /** The koin scope that [component] (a fragment or activity) resolves its dependencies in. */
    @JvmStatic
    fun scopeOf(component: ComponentCallbacks): Scope = component.getKoinScope()
}
