package com.belmenix.playnow.ui.profile.edit

import android.widget.ImageView
import android.widget.TextView
import app.profile.ConfirmDialogFragment
import com.belmenix.playnow.R
import databinding.ProfileFormBinding
import databinding.ProfileFormContentBinding

// The names the form's observers (ProfileFormObserver.kt) read on its binding and dialog.

/** The form's avatar: the generic image, the avatar's own image, the name's first letter, and the name. */
internal val ProfileFormBinding.profileImage: ImageView get() = root.findViewById(R.id.profile_form_avatar)
internal val ProfileFormBinding.avatarImage: ImageView get() = root.findViewById(R.id.avatar_image)
internal val ProfileFormBinding.avatarLetter: TextView get() = root.findViewById(R.id.initial_text)
internal val ProfileFormBinding.profileName: TextView get() = root.findViewById(R.id.profile_name)

internal val ProfileFormBinding.formFields get() = content
internal val ProfileFormContentBinding.nameInput get() = inputField
internal val ProfileFormContentBinding.defaultProfileSwitch get() = formProfileDefaultSwitch
internal val ProfileFormContentBinding.kidsProfileSwitch get() = formProfileForKidsSwitch

internal var ConfirmDialogFragment.hasConfirm: Boolean
    get() = confirmVisible
    set(value) { confirmVisible = value }
