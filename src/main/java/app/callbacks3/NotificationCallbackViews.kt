package app.callbacks3

import android.view.View
import android.widget.TextView
import app.binding.AgreementsScreenBinding
import app.binding.PreferenceBinding
import app.binding.RecyclerLayoutBinding

/** The points screens' action button (view 2131362013): titleText in the decrease screen's binding. */
internal val RecyclerLayoutBinding.decreasePointsButton: TextView get() = titleText

/** The same button in the packets screen's binding, where it is subtitleText. */
internal val RecyclerLayoutBinding.acceptPacketButton: TextView get() = subtitleText

/** The row's third view (its value). */
internal val PreferenceBinding.thirdView: View get() = third

/**
 * The report-bug screen's row for the registered number. The screen's layout has no such row, so
 * there is none to fill; no caller builds NotificationCallback's kind 17, which reads it.
 */
internal val AgreementsScreenBinding.msisdnRow: PreferenceBinding? get() = null
