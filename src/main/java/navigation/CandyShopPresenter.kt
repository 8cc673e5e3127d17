package navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.ChildFragmentHost
import com.belmenix.playnow.ui.drabevo.decrease.packets.DrabeVoDeactivatePacketsFragment
import com.belmenix.playnow.ui.drabevo.decrease.packets.DrabeVoPacketsDeactivation
import com.belmenix.playnow.ui.drabevo.decrease.points.DrabeVoDecreaseExplanationFragment
import com.belmenix.playnow.ui.drabevo.decrease.points.DrabeVoPacketsToDecreaseFragment

/**
 * The candy shop's decrease screens: the packets whose points can be given back, the explanation
 * of a decrease and the packets to deactivate. Each child is created once per host, and the
 * children step between them through [navigateTo].
 */
class CandyShopPresenter : Fragment(), Navigator {
    /** Called when the candy shop is to be closed; set before the view is created. */
    var callback: (() -> Unit)? = null

    private val host = ChildFragmentHost(this)

    val decreasePacketsFragment = lazy { DrabeVoPacketsToDecreaseFragment() }
    val decreaseExplanationDrabeVoFragment = lazy { DrabeVoDecreaseExplanationFragment() }
    val deactivatePacketsFragment = lazy { DrabeVoDeactivatePacketsFragment() }
    val decreaseErrorFragment = lazy { DrabeVoPacketsDeactivation().also { it.onDismissed = { navigateBack() } } }

    /** The screen that shows the current state of the packets: the list to decrease. */
    val stateLazy: Lazy<Fragment> get() = decreasePacketsFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.drabevo_points, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        decreasePacketsFragment.value.callback = callback
        host.attachRootFragment(decreasePacketsFragment.value)
    }

    /** Shows [fragment] over the current child; back returns to the one before. */
    fun navigateTo(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.shows_tabs_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun showScreen(fragment: Fragment) = navigateTo(fragment)

    fun navigateToDecreaseProductsFragment() = navigateTo(decreasePacketsFragment.value)

    fun navigateToDecreaseExplanationFragment() = navigateTo(decreaseExplanationDrabeVoFragment.value)

    /** The chosen packet goes on to the screen that confirms its deactivation. */
    fun navigateToDecreaseConfirmFragment() = navigateTo(deactivatePacketsFragment.value)

    /** The screen that sends the user to customer support when the points can't be given back. */
    fun navigateToDecreaseErrorFragment() = navigateTo(decreaseErrorFragment.value)

    fun close() {
        callback?.invoke()
    }

    override fun onBackPressed(): Boolean = host.onBackPressed()
}
