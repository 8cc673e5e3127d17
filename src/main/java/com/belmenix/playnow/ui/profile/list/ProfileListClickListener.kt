/*
 * Click handler that turns the fragment's edit mode on for action 0 and off for any other action.
 */
package com.belmenix.playnow.ui.profile.list

import android.view.View

class ProfileListClickListener(
    private val fragment: ProfileListFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.editMode.value = true
            else -> fragment.editMode.value = false
        }
    }
}
