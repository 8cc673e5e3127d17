/*
 * Keeps an ImageView's animatable drawable running only while the lifecycle owner is started.
 * onStart and onStop record that state and apply it, and setDrawableAndAnimate stops the old
 * drawable, swaps in the new one and starts it only if already started. Equality follows the
 * ImageView, so observers of the same view compare equal.
 */
package app.ui.animation

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class AnimatedDrawableLifecycleObserver(
    private val imageView: ImageView,
) : DefaultLifecycleObserver {

    private var started = false

    private fun startOrStopAnimation() {
        // A null drawable or one that is not Animatable is left alone.
        val drawable = imageView.drawable as? Animatable ?: return
        if (started) drawable.start() else drawable.stop()
    }

    fun setDrawableAndAnimate(drawable: Drawable?) {
        val oldDrawable = imageView.drawable as? Animatable
        oldDrawable?.stop()
        imageView.setImageDrawable(drawable)
        startOrStopAnimation()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is AnimatedDrawableLifecycleObserver && imageView == other.imageView
    }

    override fun hashCode(): Int {
        return imageView.hashCode()
    }

    override fun onStart(owner: LifecycleOwner) {
        started = true
        startOrStopAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        startOrStopAnimation()
    }
}
