/*
 * Returns the same fragment on every call; MainViewModelCreator and ViewModelStoreProducer both
 * use it as store owner.
 */
package com.belmenix.playnow.ui.main.main

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
