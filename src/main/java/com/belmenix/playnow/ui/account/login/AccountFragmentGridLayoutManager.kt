/*
 * A GridLayoutManager with the given span count whose P0 override always returns false.
 */
package com.belmenix.playnow.ui.account.login

import androidx.recyclerview.widget.GridLayoutManager

class AccountFragmentGridLayoutManager(
    spanCount: Int
) : GridLayoutManager(spanCount) {

    override fun P0(): Boolean = false

}
