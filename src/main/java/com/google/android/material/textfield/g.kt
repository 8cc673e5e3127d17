package com.google.android.material.textfield

import android.view.MotionEvent
import android.view.View
import com.belmenix.playnow.ui.tv.tv.favouritelive.create.FavouriteLiveCreateListFragment

/**
 * Project touch listeners merged under a library name; [kind] selects what each does on [c].
 * 3: the live seek bar without DVR, which takes every touch so the position cannot be dragged.
 * 4: the channel search input of FavouriteLiveCreateListFragment, where a tap on the trailing
 * clear icon clears the query (as SearchTouchListener mode 0 does on the search screen).
 */
class g(@JvmField val kind: Int, @JvmField val c: Any?) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean = when (kind) {
        3 -> true
        4 -> {
            val input = (c as FavouriteLiveCreateListFragment).binding.searchInput
            val clearIcon = input.compoundDrawables[2]
            if (event.action == MotionEvent.ACTION_UP && clearIcon != null &&
                event.x >= input.width - clearIcon.bounds.width()
            ) {
                input.text.clear()
                true
            } else {
                false
            }
        }
        else -> false
    }
}
