/*
 * Concrete registry whose id set comes either from a fragment or from a given holder.
 */
package app.permission

import androidx.fragment.app.Fragment
import component.registry.IdSetHolder

public class FragmentPermissionRegistry : PermissionRegistry {
    public constructor(fragment: Fragment) : super(IdSetHolder.forComponent(fragment))

    public constructor(host: IdSetHolder) : super(host)
}
