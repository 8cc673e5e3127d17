package com.belmenix.playnow.ui.tv.tv.favouritelive.edit

import android.view.ViewGroup

/**
 * A favourite channel row of the edit list; tapping its status icon removes it from the
 * favourites.
 */
class EditListEditLiveViewHolder(parent: ViewGroup) : EditListLiveViewHolder(parent)
