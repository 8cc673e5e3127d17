package scopes

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.scope.Scope

/** The koin scope that [component] (an activity or fragment) resolves its dependencies in. */
fun scopeOf(component: ComponentCallbacks): Scope = component.getKoinScope()
