/*
 * Hosts a points screen whose root child is a packets fragment, attached through a
 * ChildFragmentHost that also receives back presses. After the view is created, each of the three
 * child fragments receives the same pointsListener. Reading them there forces the lazy info and
 * activation fragments to be created. For the children to get the listener, pointsListener must be
 * assigned before onViewCreated runs.
 */
package app.drabevo.points

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.ChildFragmentHost
import com.belmenix.playnow.ui.drabevo.increase.packets.DrabeVoActivatePointsPacketFragment
import com.belmenix.playnow.ui.drabevo.increase.packets.DrabeVoPointsPacketInfoFragment
import com.belmenix.playnow.ui.drabevo.increase.packets.DrabeVoPointsPacketsFragment
import navigation.Navigator

class DrabeVoPointsFragment : Fragment(), Navigator {
    private val packetsFragment: DrabeVoPointsPacketsFragment by lazy { DrabeVoPointsPacketsFragment() }
    val packetInfoFragment: DrabeVoPointsPacketInfoFragment by lazy { DrabeVoPointsPacketInfoFragment() }
    val activatePointsFragment: DrabeVoActivatePointsPacketFragment by lazy { DrabeVoActivatePointsPacketFragment() }

    val presenter: ChildFragmentHost = ChildFragmentHost(this)

    var pointsListener: (() -> Unit)? = null

    override fun onBackPressed(): Boolean = presenter.onBackPressed()

    /** Leaves the points screen through the candy shop's listener. */
    fun close() {
        pointsListener?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.drabevo_points, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachRootFragment(
            packetsFragment
        )

        // Copies the current listener reference. Reassigning pointsListener later does not update
        // the children, while close() always invokes the latest value.
        activatePointsFragment.pendingAction = pointsListener

        packetsFragment.pendingCallback = pointsListener

        packetInfoFragment.ownerProducer = pointsListener
    }

    companion object {

    }
}
