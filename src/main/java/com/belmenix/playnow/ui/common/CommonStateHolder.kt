package com.belmenix.playnow.ui.common

import androidx.lifecycle.MutableLiveData

/**
 * State shared by the screens: [contentUpdates] holds the time of the last change of the user's
 * content (a purchase, a favourite ...), so every screen showing that content can reload it.
 */
class CommonStateHolder(val contentUpdates: MutableLiveData<Long>)
