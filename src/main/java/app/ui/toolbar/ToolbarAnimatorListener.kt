/*
 * Applies one of three per-frame updates from a single ValueAnimator, chosen by kind. Kind 0
 * paints a Toolbar background and the behavior's activity window status bar with the animator's
 * current Int color. Kind 1 moves each AnimationManager entry to its interpolated value and writes
 * it to its View through an Android Property. It then requests layout on the touched views, and
 * the owner list acts as scratch space that is filled and cleared within each call. Any other kind
 * passes the animator's Float value to an ActionHandler owner, to AppBarLayout.a0 when that is an
 * ActionHandler, and to each listener in AppBarLayout.T.
 */
package app.ui.toolbar

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.util.Property
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.animation.AnimatedPropertyState
import app.animation.AnimationManager
import app.playnow.callbacks.AgreementTextFormatter
import com.google.android.material.appbar.AppBarLayout
import com.belmenix.playnow.ui.common.toolbar.ToolbarExpandingBehavior
import drawable.ActionHandler

class ToolbarAnimatorListener(private val kind: Int, private val target: Any, private val owner: Any) : ValueAnimator.AnimatorUpdateListener {
    /**
     * target and owner arrive as Any, so each branch casts them to the types its kind expects. A
     * kind paired with the wrong arguments fails with ClassCastException on the first frame.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val toolbar = target as Toolbar
                val behavior = owner as ToolbarExpandingBehavior
                toolbar.setBackgroundColor(animator.animatedValue as Int)
                behavior.activityWindow?.statusBarColor = animator.animatedValue as Int
            }
            1 -> {
                val manager = target as AnimationManager
                // updateAnimations is called only while isUpdating is false, and always before the
                // entries are read below.
                if (!manager.isUpdating) {
                    manager.updateAnimations()
                }
                val animatedProperties = owner as MutableList<AnimatedPropertyState>
                // Advance every running animation and queue its property for applying
                for (entry in manager.entries) {
                    val animatedProperty = entry.state.animatedProperty
                    val animatedFraction = animator.animatedFraction
                    val previous = entry.previousValue
                    val state = entry.state
                    // Without an interpolator, the raw animated fraction is used as is.
                    val interpolation: Float = state.interpolator?.getInterpolation(animatedFraction) ?: animatedFraction
                    val evaluator = state.typeEvaluator
                    // Without an evaluator the step is linear: start 0, end 100 and interpolation
                    // 0.25 give 25.
                    val newValue = if (evaluator != null) {
                        evaluator.evaluate(interpolation, state.startValue, state.endValue) as Float
                    } else {
                        (state.endValue - state.startValue) * interpolation + state.startValue
                    }
                    // Only the change since the last frame is added, so with previous 25 and new
                    // 40 the property gains 15. Entries that share one property add their steps
                    // together.
                    val diff = newValue - previous
                    entry.previousValue = newValue
                    animatedProperty.value += diff
                    animatedProperties.add(animatedProperty)
                }
                val animationOwner = manager.owner
                // A set holds each touched view once, so requestLayout below runs at most once per
                // view per frame.
                val touchedGroupedViewProxies = HashSet<View>(1)
                var targetGroupedAnimatedProperties: HashMap<View, ArrayList<AnimatedPropertyState>>? = null
                for (animatedProperty in animatedProperties) {
                    val propertyTarget = animatedProperty.target
                    val view = propertyTarget.target as View
                    touchedGroupedViewProxies += view
                    // Properties with an Android Property object are written to the view directly,
                    // and the rest are grouped per view.
                    val propertyCast = propertyTarget.property as Property<View, Float>?
                    if (propertyCast != null) {
                        propertyCast.set(view, animatedProperty.value)
                    } else {
                        if (targetGroupedAnimatedProperties == null) {
                            targetGroupedAnimatedProperties = HashMap()
                        }
                        var groupedProperties = targetGroupedAnimatedProperties[view]
                        if (groupedProperties == null) {
                            groupedProperties = ArrayList()
                            targetGroupedAnimatedProperties[view] = groupedProperties
                        }
                        groupedProperties.add(animatedProperty)
                    }
                }
                if (targetGroupedAnimatedProperties != null) {
                    for (view in targetGroupedAnimatedProperties.keys) {
                        val propertyValues = HashMap<String, Float>()
                        for (animatedProperty in targetGroupedAnimatedProperties[view]!!) {
                            propertyValues += (animatedProperty.target.propertyName to animatedProperty.value)
                        }
                    }
                }
                for (view in touchedGroupedViewProxies) {
                    // Layout is not requested for a view that is already in a layout pass, or
                    // while the manager's owner has pendingRestart set.
                    if (!view.isInLayout && !animationOwner.pendingRestart) {
                        view.requestLayout()
                    }
                }
                // Clearing the shared list stops this frame's properties from being applied again
                // on the next frame.
                animatedProperties.clear()
            }
            else -> {
                val appBarLayout = target as AppBarLayout
                // In this branch animatedValue must be a Float, unlike the Int color used by kind
                // 0.
                val factor = animator.animatedValue as Float
                (owner as ActionHandler).setAnimatedValue(factor)
                val foreground: Drawable? = appBarLayout.a0
                if (foreground is ActionHandler) {
                    foreground.setAnimatedValue(factor)
                }
                // Each listener receives the same factor together with the owner's
                // resolvedTintColor.
                val listeners = appBarLayout.T.iterator()
                while (listeners.hasNext()) {
                    (AgreementTextFormatter.requireListener(listeners.next()) as AppBarLayout.LiftOnScrollListener)
                        .onUpdate(factor, (owner as ActionHandler).resolvedTintColor)
                }
            }
        }
    }
}
