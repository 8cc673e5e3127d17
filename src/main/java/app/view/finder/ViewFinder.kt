package app.view.finder

import androidx.fragment.app.Fragment
import org.koin.android.ext.android.getKoinScope
import org.koin.core.scope.Scope

/**
 * Koin scope lookup for view model producers.
 */
object ViewFinder {

    /** The Koin scope that the fragment resolves its definitions in. */
    @JvmStatic
    fun getKoinScope(fragment: Fragment): Scope = fragment.getKoinScope()
}
