/*
 * A click listener that dismisses the login dialog; whatever its index, every branch calls
 * dismiss.
 */
package com.belmenix.playnow.ui.account.account.login.dialog

import android.view.View

class ButtonClickListener(private val fragment : BackchannelLoginDialogFragment, private val index : Int) : View.OnClickListener {
    override fun onClick(v: View){
        when (index) {
            0 -> fragment.dismiss();
            1 -> fragment.dismiss();
            2 -> fragment.dismiss();
            else -> fragment.dismiss()
        }
    }
}
