/*
 * Wraps a Fragment in a ResultLauncher built from its ComponentRegistry component.
 */
package app.fragmentresult

import androidx.fragment.app.Fragment
import component.registry.ComponentRegistry

class FragmentLauncher(val fragment: Fragment) :
    ResultLauncher(ComponentRegistry.forComponent(fragment))
