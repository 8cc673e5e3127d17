/*
 * When a bottom-sheet dialog is shown, finds its sheet container and sets the sheet's behavior to
 * expanded, so the content opens fully instead of at the peek height. Any dialog other than
 * BottomSheetDialog fails the cast.
 */
package app.dialog.sheet

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExpandOnShowListener :
    DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val sheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!

        BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED)
    }
}
