package app.core

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.ui.agreements.AgreementsViewModel

/**
 * A two-state button of the player controls (play/pause, lock): its icon view, the drawables of
 * its two states and the action its click runs. The agreement (DAI) step of a playback start uses
 * the second form: the fragment manager its dialog is shown on and the agreements whose suggestions it reads.
 */
class ButtonBinding private constructor(
    private val iconView: View?,
    val firstDrawable: Drawable?,
    val secondDrawable: Drawable?,
    private val manager: FragmentManager?,
    private val agreements: AgreementsViewModel?,
) {
    constructor(icon: View, firstDrawable: Drawable?, secondDrawable: Drawable?) :
        this(icon, firstDrawable, secondDrawable, null, null)

    constructor(fragmentManager: FragmentManager, agreementsViewModel: AgreementsViewModel) :
        this(null, null, null, fragmentManager, agreementsViewModel)

    val icon: View
        get() = iconView!!

    /** The same icon view, as the lock control reads it. */
    val lockIcon: View
        get() = icon

    var action: (() -> Any?)? = null

    val fragmentManager: FragmentManager
        get() = manager!!

    val agreementsViewModel: AgreementsViewModel
        get() = agreements!!

    /** The dialog's own agreements, which its Accept submits (TaskRunner kind 6) and whose success closes it. */
    val viewModel: AgreementsViewModel
        get() = (dialog as com.belmenix.playnow.ui.agreements.DaiBaseDialogFragment).viewModel

    /** The agreement dialog this step shows (set when it is built). */
    var dialog: Any? = null
}
