/*
 * Lists every fragment lazily and depth-first, each one directly followed by all of its nested
 * child fragments.
 */
package com.belmenix.common.android.app

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

val FragmentManager.deepFragments: Sequence<Fragment>
    get() {
        return fragments.asSequence().flatMap { f ->
            sequenceOf(f) + f.childFragmentManager.deepFragments
        }
    }
