/*
 * Lazily resolves the PlayNowApi through Koin for any ComponentCallbacks.
 */
package com.belmenix.playnow.ui.player

import android.content.ComponentCallbacks
import com.belmenix.playnow.api.PlayNowApi
import org.koin.android.ext.android.inject

fun ComponentCallbacks.injectPlayNowApi(): Lazy<PlayNowApi> = inject()
