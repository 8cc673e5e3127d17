// Stand-in for androidx.mediarouter.app.MediaRouteButton (androidx.mediarouter, not served):
// the cast button. It draws its remote indicator and, when clicked, opens the route chooser, or
// the controller dialog of the selected route while one is selected (MediaRouter stand-in).
package androidx.mediarouter.app

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.media.MediaRouter

open class MediaRouteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.mediarouter.R.attr.mediaRouteButtonStyle
) : View(context, attrs, defStyleAttr) {

    var dialogFactory: MediaRouteDialogFactory = MediaRouteDialogFactory.getDefault()

    private var remoteIndicator: Drawable? = null

    init {
        isClickable = true
        isFocusable = true
        // as the library's button: the remote indicator comes from the theme's mediaRouteButtonStyle
        context.obtainStyledAttributes(attrs, androidx.mediarouter.R.styleable.MediaRouteButton, defStyleAttr, 0).run {
            remoteIndicator = getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable)?.also { it.callback = this@MediaRouteButton }
            recycle()
        }
    }

    fun setRemoteIndicatorDrawable(drawable: Drawable?) {
        remoteIndicator?.callback = null
        remoteIndicator = drawable
        drawable?.callback = this
        drawable?.state = drawableState
        refreshDrawableState()
        requestLayout()
        invalidate()
    }

    override fun verifyDrawable(who: Drawable): Boolean = who === remoteIndicator || super.verifyDrawable(who)

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        remoteIndicator?.let { if (it.isStateful) it.state = drawableState }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = remoteIndicator
        val w = (d?.intrinsicWidth ?: 0).coerceAtLeast(0) + paddingLeft + paddingRight
        val h = (d?.intrinsicHeight ?: 0).coerceAtLeast(0) + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(w.coerceAtLeast(suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(h.coerceAtLeast(suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val d = remoteIndicator ?: return
        val left = paddingLeft
        val right = width - paddingRight
        val top = paddingTop
        val bottom = height - paddingBottom
        val dw = d.intrinsicWidth.takeIf { it > 0 } ?: (right - left)
        val dh = d.intrinsicHeight.takeIf { it > 0 } ?: (bottom - top)
        val x = left + (right - left - dw) / 2
        val y = top + (bottom - top - dh) / 2
        d.setBounds(x, y, x + dw, y + dh)
        d.draw(canvas)
    }

    override fun performClick(): Boolean {
        val handled = super.performClick()
        if (!handled) playSoundEffect(android.view.SoundEffectConstants.CLICK)
        return showDialog() || handled
    }

    /**
     * Opens the route chooser, or the controller dialog while a route is selected; false when there
     * is no activity to host it.
     */
    fun showDialog(): Boolean {
        // Without a FragmentActivity this returns false, where the library throws
        // IllegalStateException; nor does it check, as the library does, that the view is attached
        // to a window.
        val activity = findActivity(context) ?: return false
        val fm = activity.supportFragmentManager
        if (fm.isStateSaved) return false
        if (MediaRouter.getInstance(context).selectedRoute == null) {
            if (fm.findFragmentByTag(CHOOSER_FRAGMENT_TAG) != null) return false
            dialogFactory.onCreateChooserDialogFragment().show(fm, CHOOSER_FRAGMENT_TAG)
        } else {
            if (fm.findFragmentByTag(CONTROLLER_FRAGMENT_TAG) != null) return false
            dialogFactory.onCreateControllerDialogFragment().show(fm, CONTROLLER_FRAGMENT_TAG)
        }
        return true
    }

    private fun findActivity(context: Context?): FragmentActivity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is FragmentActivity) return c
            c = c.baseContext
        }
        return null
    }

    private companion object {
        const val CHOOSER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteChooserDialogFragment"
        const val CONTROLLER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment"
    }
}
