/*
 * Shows the avatar catalogue as a three-column grid and passes the chosen avatar to the enclosing
 * ProfileHostFragment to end profile editing. On view creation it refreshes the shared
 * ProfileSelectionViewModel's subscriber and avatar sources. It feeds each avatar emission into
 * the adapter, and seeds the adapter with the profile list and the active profile id. Tapping an
 * avatar, the title or the footer calls the host's finishProfileEditMode, while tapping the
 * subtitle asks the host to confirm deletion.
 */
package com.belmenix.playnow.ui.profile.edit.avatar

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import databinding.PnFrgProfileAvatarsBinding
import app.diff.ItemDiffCallback
import fragmentutils.parentFragments
import com.belmenix.playnow.api.v2.subscriber.dto.AvatarDto as Avatar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.profile.ProfileHostFragment
import app.profile.ProfileSelectionViewModel

internal class ProfileAvatarListFragment : Fragment(), ScreenMeasurable {

    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! below assumes the
     * view currently exists.
     */
    private var binding: PnFrgProfileAvatarsBinding? = null
    internal val viewModel by sharedViewModel<ProfileSelectionViewModel>()
    internal val adapter: AvatarListAdapter = AvatarListAdapter(ItemDiffCallback() as androidx.recyclerview.widget.DiffUtil.ItemCallback<AvatarItem>)
    private var avatars: ArrayList<Avatar>? = null
    /** The grid's items with the selection mark, as AvatarListObserver builds them. */
    internal var currentAvatarList: MutableList<AvatarItem> = mutableListOf()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PnFrgProfileAvatarsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(viewModel) {
            subscriberDataSource.refresh()
            avatarsDataSource.refresh()

            // Each emission replaces both the kept copy and the adapter's items, so an empty list
            // empties the grid.
            avatarsLiveData.observe(viewLifecycleOwner) { avatars ->
                this@ProfileAvatarListFragment.avatars = ArrayList(avatars as List<Avatar>)
                adapter.setItems(avatars)
            }

            adapter.apply {
                usedAvatarIds = profiles as List<Long?>?
                currentAvatarId = activeProfileId
                // After the host is told, every cell is redrawn, because no new list reaches the
                // adapter on a tap.
                onAvatarClick =
                    { avatar ->
                        findAvatarOwner().finishProfileEditMode(avatar)
                        notifyDataSetChanged()
                    }
                onDisabledAvatarClick =
                    { }
            }
        }

        binding!!.recycler.apply {
            layoutManager = GridLayoutManager(context, NUMBER_OF_AVATAR_COLUMNS)
            adapter = this@ProfileAvatarListFragment.adapter
        }

        // Footer and title both finish with the id the adapter currently holds, which starts as
        // activeProfileId.
        binding!!.footer.setOnClickListener { findAvatarOwner().finishProfileEditMode(adapter.currentAvatarId) }
        binding!!.subtitleText.setOnClickListener { findAvatarOwner().showDeleteConfirmation() }
        binding!!.titleText.setOnClickListener { findAvatarOwner().finishProfileEditMode(adapter.currentAvatarId) }
    }

    override fun getScreenMeasurementParams(): Map<String, Any> = emptyMap()

    // Nearest enclosing fragment that hosts the profile editing flow.
    private fun findAvatarOwner(): ProfileHostFragment =
        parentFragments().filterIsInstance<ProfileHostFragment>().first()

    /**
     * Unlike findAvatarOwner, whose first() throws NoSuchElementException when no
     * ProfileHostFragment encloses this fragment, this returns null in that case.
     */
    internal fun findHostCallback(): ProfileHostFragment? = parentFragments().filterIsInstance<ProfileHostFragment>().firstOrNull()

    companion object
}

private const val NUMBER_OF_AVATAR_COLUMNS = 3
