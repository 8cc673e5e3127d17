package utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.multi.MiscUtils
import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.ui.common.AutoPlay

/** The child of [root] with [id], as a generated view binding finds it. */
fun findChildViewById(root: View, id: Int): View? = ViewBindings.findChildViewById(root, id)

/** Starts [details] from the nearest PlaybackTabs above the fragment; nothing without one. */
fun Fragment.startPlayback(details: ProductDetails, autoPlay: AutoPlay) {
    MiscUtils.parentChain(this).filterIsInstance<PlaybackTabs>().firstOrNull()?.startPlayback(details, autoPlay)
}
