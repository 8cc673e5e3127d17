/*
 * Feeds profile tiles to a RecyclerView through ListAdapter diffing, and an entry with id 0 is
 * drawn as the add-profile tile instead of a profile. Clicks go out through the nullable callback
 * properties. editMode is read at click time to choose between onEditModeChanged and
 * onProfileSelected, but the remove mask only reflects editMode as of the last bind. Each bind
 * also sets the row's top margin from its position and the item count, so a change to editMode or
 * to the count only shows after a rebind.
 */
package com.belmenix.playnow.ui.profile.list

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import app.diff.ItemDiffCallback
import androidx.recyclerview.widget.ListAdapter

import avatars.AvatarConstants
import coil.load
import app.cache.holder.DeviceConfig
import app.util2.CommonUtils.dpToPx
import app.ui.holderContext

import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.ui.profile.edit.AvatarImageListener

class ProfileListAdapter(
    diffConfig: AsyncDifferConfig<ProfileDto>
) : ListAdapter<ProfileDto, ProfileViewHolder>(diffConfig) {

    /**
     * The cast is unchecked, so a callback written for another item type only fails once the
     * differ calls it.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(diffCallback: ItemDiffCallback) :
        this(AsyncDifferConfig.Builder(diffCallback as DiffUtil.ItemCallback<ProfileDto>).build())

    companion object

    var onProfileSelected: ((ProfileDto) -> Unit)? = null
    var onAddProfile: (() -> Unit)? = null
    var onEditModeChanged: ((ProfileDto) -> Unit)? = null
    var editMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProfileViewHolder(parent)

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        with(holder) {
            val profile = currentList[position]

            // An entry with id 0 stands for the "add profile" tile
            if (profile.id == 0L) {
                bindAddProfile()
            } else {
                bindProfile(profile)
            }

            itemView.apply {
                // Listeners are set again on every bind so that a recycled holder reports the
                // profile it currently shows.
                findViewById<FrameLayout>(R.id.clickable_item).setOnClickListener {
                    if (editMode) {
                        onEditModeChanged?.invoke(profile)
                    } else {
                        onProfileSelected?.invoke(profile)
                    }
                }

                findViewById<ImageView>(R.id.profile_add_image).setOnClickListener { onAddProfile?.invoke() }
                findViewById<View>(R.id.remove_mask).visibility = if (editMode) View.VISIBLE else View.GONE

                // These margins are raw pixel values, unlike the dp-converted avatar margin.
                val params = layoutParams as ViewGroup.MarginLayoutParams
                if (shouldMoveDown(position)) {
                    params.topMargin = 130
                } else {
                    params.topMargin = 20
                }
                layoutParams = params
            }
        }
    }

    private fun ProfileViewHolder.bindProfile(profile: ProfileDto) = with(profileView) {
        visibility = View.VISIBLE
        addProfileIcon.visibility = View.GONE
        nameText.text = profile.name
        val avatar = profile.avatar
        if (avatar == null) {
            avatarImage.visibility = View.GONE
            initialText.visibility = View.VISIBLE
            // The initial is the name's first character, or empty text when the name is empty.
            initialText.text = profile.name.firstOrNull()?.toString().orEmpty()
            profile.color?.let { initialText.setTextColor(Color.parseColor(it.hex)) }
        } else {
            initialText.visibility = View.GONE
            avatarImage.visibility = View.VISIBLE
            val params = avatarImage.layoutParams as ViewGroup.MarginLayoutParams
            // A full-bleed avatar gets no margin and other avatars get a 12dp inset. The margin is
            // set on every bind because holders are reused.
            val avatarMargin = if (avatar.id == AvatarConstants.FULL_BLEED_AVATAR_ID) {
                0
            } else {
                dpToPx(holderContext.resources, 12f).toInt()
            }
            params.setMargins(avatarMargin, avatarMargin, avatarMargin, avatarMargin)
            avatarImage.layoutParams = params
            avatarImage.load(avatar.url) {
                listener(AvatarImageListener(2))
            }
        }
    }

    private fun ProfileViewHolder.bindAddProfile() = with(profileView) {
        // Only the add icon is shown here, and bindProfile makes profileView visible again when
        // the holder is reused for a real profile.
        visibility = View.GONE
        addProfileIcon.visibility = View.VISIBLE
    }

    /**
     * Picks which tile is pushed down. For example, portrait with 4 items moves position 3, and
     * landscape with 6 items moves position 4 but not 5.
     */
    private fun shouldMoveDown(position: Int) = when {
        DeviceConfig.isLandscape -> {
            (itemCount == 3 && position == 2) ||
                    (itemCount >= 5 && position == 4)
        }
        else -> {
            (itemCount == 4 && position == 3) ||
                    (itemCount == 3 && position == 2) ||
                    (itemCount == 2 && position == 1)
        }
    }
}
