/*
 * Hosts one of two child list screens inside the favourite-live layout, chosen by
 * selectedFragmentType. The caller sets selectedFragmentType and listener before the view is
 * created. onViewCreated then copies listener into both children and attaches the matching one as
 * root through the ChildFragmentHost. Back presses go to that host as well.
 */
package app.callbacks3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.datasource2.ScreenFactory
import app.fragments.navigateUpFrom
import navigation.Navigator
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.ChildFragmentHost
import com.belmenix.playnow.ui.tv.tv.favouritelive.FavouriteLiveFragmentType
import com.belmenix.playnow.ui.tv.tv.favouritelive.create.FavouriteLiveCreateListFragment
import com.belmenix.playnow.ui.tv.tv.favouritelive.edit.FavouriteLiveEditListFragment

class FavouriteLiveFragment : Fragment(), Navigator {

    private val presenter = ChildFragmentHost(this)
    /**
     * Both children are lazy, but onViewCreated casts and configures each one, so both get created
     * even though only one is attached.
     */
    internal val createListFragment by lazy(ScreenFactory(6))
    internal val editListFragment by lazy(ScreenFactory(7))

    /**
     * Read only in onViewCreated, so changing it after the view exists has no effect until the
     * view is recreated.
     */
    var selectedFragmentType: FavouriteLiveFragmentType? = null
    var listener: ((Any?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_favourite_live, container, false)

    fun onNavigateUp() = navigateUpFrom(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same listener goes to both children, under different property names.
        with(createListFragment as FavouriteLiveCreateListFragment) {
            selectionListener = listener
        }
        with(editListFragment as FavouriteLiveEditListFragment) { pendingAction = listener }

        // A null type attaches nothing and only logs, which leaves the container empty.
        when (selectedFragmentType) {
            FavouriteLiveFragmentType.CREATE -> presenter.attachRootFragment(createListFragment as FavouriteLiveCreateListFragment)
            FavouriteLiveFragmentType.EDIT -> presenter.attachRootFragment(editListFragment as FavouriteLiveEditListFragment)
            else -> AppLogger.d(TAG, "Wrong fragment Type or Fragment is null", null)
        }
    }

    override fun onBackPressed() = presenter.onBackPressed()

    companion object {
        private const val TAG = "app.FavouriteLiveFragment"
    }
}
