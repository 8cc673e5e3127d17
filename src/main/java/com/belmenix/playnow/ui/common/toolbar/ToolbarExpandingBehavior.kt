/*
 * Drives a Toolbar inside a CoordinatorLayout from the vertical scroll of the layout's
 * ScrollingView child. The toolbar background, the activity's status bar and the toolbar's first
 * TextView turn opaque once the scroll offset reaches one threshold, and turn clear again once it
 * falls to a lower one. Nested scroll callbacks and layout both feed updateToolbarVisibility,
 * which measures the offset, picks the state and calls the show or hide methods, animated or not.
 * scrollOffset and toolbarVisible carry state between calls and across instance state saving.
 */
package com.belmenix.playnow.ui.common.toolbar

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ScrollingView
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.color.MaterialColors

abstract class ToolbarExpandingBehavior<V : Toolbar>(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<V>() {

    /**
     * Null when the context is not an Activity; the status bar is then left untouched.
     */
    private val activityWindow: Window? = (context as? Activity)?.window
    private val expandedColor = MaterialColors.getColor(context, 2130969348, Color.GRAY)
    private val collapsedColor = ContextCompat.getColor(context, android.R.color.transparent)
    /**
     * Whether the toolbar currently counts as shown; it is set in onLayoutChild, setToolbarVisible
     * and onRestoreInstanceState.
     */
    private var toolbarVisible: Boolean = false

    /**
     * The offset from the last update, or the restored one; the fling check also reads it.
     */
    private var scrollOffset: Int = 0
    /**
     * Cleared after the first update whose stored offset is at or past expandThreshold.
     */
    private var expandPending: Boolean = true

    /**
     * The thresholds are in pixels, and the gap between them gives hysteresis: at density 2.0,
     * expanding needs 100 px and collapsing needs 68 px, so an offset of 80 px keeps whichever
     * state the toolbar already has.
     */
    private val expandThreshold: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, context.resources.displayMetrics)

    private val collapseThreshold: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34f, context.resources.displayMetrics)

    /**
     * Accepts only scrolls whose target is the coordinator's direct child, not a view nested
     * inside it; the axes are not checked.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean =
        target === directTargetChild

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: V,
        layoutDirection: Int
    ): Boolean {
        // The current state is read back from the background colour, which requires a
        // ColorDrawable; only an exact match with expandedColor counts as shown.
        val color = (child.background as ColorDrawable).color
        val isVisible = color == expandedColor

        if (isVisible) showToolbar(child) else hideToolbar(child)

        toolbarVisible = isVisible

        // Layout never animates; returning false lets the CoordinatorLayout lay out the child
        // itself.
        updateToolbarVisibility(parent, child, skipAnimation = true)

        return false
    }

    open fun showToolbar(toolbar: V) {
        toolbar.setBackgroundColor(expandedColor)
        activityWindow?.statusBarColor = expandedColor
        toolbar.findSiblingView()?.alpha = 1f
    }

    open fun hideToolbar(toolbar: V) {
        toolbar.setBackgroundColor(collapsedColor)
        activityWindow?.statusBarColor = collapsedColor
        toolbar.findSiblingView()?.alpha = 0f
    }

    open fun animateShow(toolbar: V) {
        // The fade starts from whatever colour is on screen, so an interrupted fade continues from
        // its current value; the status bar follows each frame.
        ValueAnimator.ofArgb((toolbar.background as ColorDrawable).color, expandedColor).apply {
            duration = AnimationDuration
            addUpdateListener { animator ->
                val color = animator.animatedValue as Int
                toolbar.setBackgroundColor(color)
                activityWindow?.statusBarColor = color
            }
            start()
        }
        toolbar.findSiblingView()?.animate()?.alpha(1f)?.apply { duration = AnimationDuration }
    }

    open fun animateHide(toolbar: V) {
        ValueAnimator.ofArgb((toolbar.background as ColorDrawable).color, collapsedColor).apply {
            duration = AnimationDuration
            addUpdateListener { animator ->
                val color = animator.animatedValue as Int
                toolbar.setBackgroundColor(color)
                activityWindow?.statusBarColor = color
            }
            start()
        }
        toolbar.findSiblingView()?.animate()?.alpha(0f)?.apply { duration = AnimationDuration }
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // The pre-scroll step passes the full dy, before the target consumes any of it.
        onNestedScrollDelta(target, dy, type)
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        super.onNestedScroll(
            coordinatorLayout,
            child,
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type,
            consumed
        )
        updateToolbarVisibility(coordinatorLayout, child, skipAnimation = false)
        // Here only the part the target could not consume is checked.
        onNestedScrollDelta(target, dyUnconsumed, type)
    }

    private fun onNestedScrollDelta(target: View, dy: Int, type: Int) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Only flings are stopped: upward when the stored offset is 0, or downward near the
            // threshold. With expandThreshold at 100 px, a stored offset of 99 gives 101 > 100 and
            // stops the fling.
            if ((dy < 0 && scrollOffset == 0) || (dy > 0 && scrollOffset + 2 > expandThreshold.toInt())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH)
            }
        }
    }

    private fun updateToolbarVisibility(parent: CoordinatorLayout, child: V, skipAnimation: Boolean) {
        // Precondition: the coordinator has a ScrollingView child, and the first one found is
        // measured.
        val scrollingView = parent.children.find { it is ScrollingView } as ScrollingView
        var scrollOffset = when (scrollingView) {
            is NestedScrollView -> scrollingView.scrollY
            is RecyclerView -> (scrollingView.layoutManager as? LinearLayoutManager)
                ?.let { layoutManager ->
                    val pos = layoutManager.findFirstVisibleItemPosition()
                    // The offset is estimated as the first visible item's height times its
                    // position, plus the part scrolled past its top: position 3, height 40 and top
                    // -10 give 130. Any other layout manager, or no visible view, gives 0.
                    layoutManager.findViewByPosition(pos)?.let { v ->
                        pos * v.height - v.top
                    }
                } ?: 0
            else -> 0
        }

        // On the first pass past the threshold the stored offset is kept instead of the measured one
        if (expandPending && this.scrollOffset >= expandThreshold) {
            expandPending = false
            setToolbarVisible(child, true, skipAnimation)
            scrollOffset = this.scrollOffset
        }

        if (toolbarVisible) {
            // A shown toolbar stays shown until the offset drops to collapseThreshold, and a
            // hidden one stays hidden until the offset reaches expandThreshold.
            if (scrollOffset <= collapseThreshold) {
                setToolbarVisible(child, false, skipAnimation)
            }
        } else if (scrollOffset >= expandThreshold) {
            setToolbarVisible(child, true, skipAnimation)
        }

        // The offset is stored after the decision, so on the next pass the expand check above
        // compares the previous offset.
        this.scrollOffset = scrollOffset
    }

    /**
     * The new state is recorded only after the overridable show or hide method has run.
     */
    private fun setToolbarVisible(toolbar: V, visible: Boolean, skipAnimation: Boolean) {
        if (visible) {
            if (skipAnimation) showToolbar(toolbar) else animateShow(toolbar)
        } else {
            if (skipAnimation) hideToolbar(toolbar) else animateHide(toolbar)
        }
        toolbarVisible = visible
    }

    override fun onSaveInstanceState(parent: CoordinatorLayout, child: V): Parcelable =
        Bundle().apply {
            // Saves the last measured offset rather than reading it from the scrolling view.
            putInt(ScrollingViewStateKey, scrollOffset)
            putBoolean(ToolbarVisibleStateKey, toolbarVisible)
        }

    /**
     * The state is applied without animation; a state that is not a Bundle leaves the current
     * values in place.
     */
    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: V, state: Parcelable) {
        (state as? Bundle)?.apply {
            scrollOffset = getInt(ScrollingViewStateKey)
            toolbarVisible = getBoolean(ToolbarVisibleStateKey)
        }

        if (toolbarVisible) {
            showToolbar(child)
        } else {
            hideToolbar(child)
        }

        toolbarVisible = toolbarVisible
    }

    companion object {
        /**
         * The subclass also uses this as the delay before it makes the toolbar invisible.
         */
        internal const val AnimationDuration = 250L

        /**
         * Takes the first TextView among the toolbar's own children; its alpha follows the shown
         * state.
         */
        private fun Toolbar.findSiblingView(): View? =
            children.filterIsInstance<TextView>().firstOrNull()

        private const val ScrollingViewStateKey = "scrollingViewScrollOffset"
        private const val ToolbarVisibleStateKey = "scrollingViewToolbarVisible"
    }
}
