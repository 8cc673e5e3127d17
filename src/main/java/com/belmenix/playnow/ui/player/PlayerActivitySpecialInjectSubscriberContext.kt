/*
 * Lazily resolves the SubscriberContextViewModel through Koin for any ComponentCallbacks holder.
 */
package com.belmenix.playnow.ui.player

import android.content.ComponentCallbacks
import com.belmenix.playnow.ui.SubscriberContextViewModel
import org.koin.android.ext.android.inject

fun ComponentCallbacks.injectSubscriberContext(): Lazy<SubscriberContextViewModel> = inject()
