/*
 * Shows one of three child screens (points, packets or tutorial) inside this fragment, chosen by
 * fragmentType, and hands back presses to its ChildFragmentHost. The callbacks must be set before
 * the view is created, since onViewCreated copies them into the lazily built children before it
 * attaches the root child. A null fragmentType attaches nothing and only logs.
 */
package app.drabevo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import navigation.Navigator
import navigation.BackPressHandler
import navigation.CandyShopPresenter
import app.drabevo.points.DrabeVoPointsFragment
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.ChildFragmentHost
import com.belmenix.playnow.ui.drabevo.DrabeVoFragmentType
import com.belmenix.playnow.ui.drabevo.tutorial.DrabeVoTutorialFragment

class DrabeVoFragment: Fragment(),
    Navigator, BackPressHandler {
    /**
     * Read only in onViewCreated, so it must be set before the view is created; changing it later
     * has no effect.
     */
    var fragmentType: DrabeVoFragmentType? = null
    var callback: (() -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null
    val childHost = ChildFragmentHost(this)
    val packetsFragment by lazy { CandyShopPresenter() }
    val pointsFragment by lazy { DrabeVoPointsFragment() }
    val tutorialFragment by lazy { DrabeVoTutorialFragment() }

    /**
     * Back handling is passed to handleBack and the child host, so the visible child consumes back
     * presses first; MainActivity asks its shown screen as a BackPressHandler.
     */
    override fun onBackPressed() = childHost.onBackPressed()
    /**
     * Both back-press entry points end in childHost.onBackPressed.
     */
    override fun handleBackPress() = onBackPressed()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.drabevo_cart_layout, container, false)

    /**
     * Touching each lazy child here creates all three, even though only one is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        pointsFragment.pointsListener = callback
        packetsFragment.callback = callback
        tutorialFragment.stateProvider = callback
        tutorialFragment.ownerProvider = dismissCallback

        AppLogger.debug("n7.DrabeVoFragment", "Navigate to fragment: $fragmentType", null)
        when (fragmentType) {
            // INCREASE shows the points screen, while DECREASE shows the packets presenter.
            DrabeVoFragmentType.INCREASE -> childHost.attachRootFragment(pointsFragment)
            DrabeVoFragmentType.DECREASE -> childHost.attachRootFragment(packetsFragment)
            DrabeVoFragmentType.TUTORIAL -> childHost.attachRootFragment(tutorialFragment)
            else -> AppLogger.debug("n7.DrabeVoFragment", "Wrong fragment Type or Fragment is null", null)
        }
    }

    companion object
}
