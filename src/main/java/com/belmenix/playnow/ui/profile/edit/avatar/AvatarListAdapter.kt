/*
 * Shows the avatar choices in a ListAdapter whose first row has no avatar and shows an initial
 * letter instead. Binding a row shows either the avatar image or the letter, shows the checkmark
 * from the item's selected flag, and compares the avatar id with usedAvatarIds and
 * currentAvatarId. That comparison decides the overlay alpha and which AvatarItemClickListener the
 * row gets. These three fields must be set before rows are bound, because assigning them does not
 * rebind rows that are already shown.
 */
package com.belmenix.playnow.ui.profile.edit.avatar

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import coil.Coil
import coil.request.ImageRequest
import com.belmenix.playnow.ui.profile.edit.AvatarImageListener
import defaults.PLACEHOLDER_AVATAR_ID
import views.context
import app.util2.CommonUtils.dpToPx

class AvatarListAdapter(diffCallback: DiffUtil.ItemCallback<AvatarItem>) :
    ListAdapter<AvatarItem, AvatarViewHolder>(diffCallback) {

    var onAvatarClick: ((AvatarItem) -> Unit)? = null
    var onDisabledAvatarClick: ((AvatarItem) -> Unit)? = null
    /**
     * Nulls are dropped at bind time, so profiles without an avatar never block a row.
     */
    var usedAvatarIds: List<Long?>? = null
    /**
     * The avatar that matches this id stays selectable even when it appears in usedAvatarIds.
     */
    var currentAvatarId: Long? = null
    /**
     * When null, rows without an avatar fall back to "A".
     */
    var initial: String? = null

    /** The avatars to pick from, after a first item without an avatar (it shows the profile's initial). */
    fun setItems(avatars: List<com.belmenix.playnow.api.v2.subscriber.dto.AvatarDto>) =
        submitList(listOf(AvatarItem(null)) + avatars.map { AvatarItem(it) })
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder =
        AvatarViewHolder(parent)

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        val item = getItem(position)
        val usedAvatars = usedAvatarIds?.filterNotNull() ?: emptyList()
        val initialText = initial ?: "A"
        with(holder) {
            // Every visual property is set on each bind because holders are recycled, and a reused
            // view would otherwise keep the state of its previous row.
            checkmark.isVisible = item.selected
            val avatar = item.avatar
            if (avatar != null) {
                initialLetter.isVisible = false
                avatarImage.isVisible = true

                val avatarLayoutParams =
                    avatarImage.layoutParams as ViewGroup.MarginLayoutParams
                val margin =
                    if (avatar.id != PLACEHOLDER_AVATAR_ID) dpToPx(
                        holder.context.resources,
                        12f
                    ).toInt() else 0
                // Uses the same margin rule as the profile header: 12f through dpToPx, or 0 for
                // PLACEHOLDER_AVATAR_ID.
                avatarLayoutParams.setMargins(margin, margin, margin, margin)
                avatarImage.layoutParams = avatarLayoutParams

                val imageLoader = Coil.imageLoader(avatarImage.context)
                val avatarImageRequest = ImageRequest.Builder(avatarImage.context)
                    .data(avatar.url)
                    .target(avatarImage)
                    .listener(AvatarImageListener(1))
                    .build()
                imageLoader.enqueue(avatarImageRequest)
            } else {
                avatarImage.isVisible = false
                initialLetter.isVisible = true
                initialLetter.text = initialText
            }

            // Avatars taken by other profiles are dimmed and get the disabled-click callback
            val isUsed = usedAvatars.contains(avatar?.id)
            // The nulls were filtered out, so the avatar-less first row is never counted as used.
            // For example, with usedAvatarIds [3, null, 7] and currentAvatarId 7, only avatar 3
            // takes this branch, while 7 and the initial row stay enabled.
            if (isUsed && avatar?.id != currentAvatarId) {
                // Both branches set the alpha and the listener so a recycled row never keeps the
                // previous row's state.
                dimOverlay.alpha = 0.2f
                itemView.setOnClickListener(
                    AvatarItemClickListener(this@AvatarListAdapter, item, true)
                )
            } else {
                itemView.setOnClickListener(
                    AvatarItemClickListener(this@AvatarListAdapter, item, false)
                )
                dimOverlay.alpha = 1f
            }
        }
    }

}
