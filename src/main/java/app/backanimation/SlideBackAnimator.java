/*
 * Maps back-gesture progress to a horizontal stretch or squeeze of a view anchored to one edge,
 * plus a small vertical shrink, using pixel distances from dimension resources. The gravity is
 * resolved against the layout direction to find the anchored edge. Whether the right flag matches
 * that edge decides between growing by slideDistance and shrinking by edgeScaleDistance. Direct
 * children are counter-scaled so that their content stays evenly proportioned.
 */
package app.backanimation;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.animation.AnimationMath;

public final class SlideBackAnimator extends BackAnimationBase {

    public final float edgeScaleDistance;
    public final float slideDistance;
    public final float verticalScaleDistance;

    public SlideBackAnimator(View view) {
        super(view);

        Resources resources = view.getResources();
        edgeScaleDistance = resources.getDimension(2131165480);
        slideDistance = resources.getDimension(2131165479);
        verticalScaleDistance = resources.getDimension(2131165481);
    }

    public final void applyProgress(float progress, boolean right, int gravity) {
        progress = interpolator.getInterpolation(progress);

        // Resolves relative START/END gravity to LEFT/RIGHT using the view's layout direction, so
        // an END-anchored view in RTL counts as left.
        boolean left =
            (Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & Gravity.LEFT)
            == Gravity.LEFT;
        // True when the flag agrees with the anchored edge (a left anchor with right=true, or a
        // right anchor with right=false); in that case the view stretches instead of shrinking.
        boolean effectiveRight = left == right;

        int width = view.getWidth();
        int height = view.getHeight();
        // Guards against a view with no layout yet, which would divide by zero below.
        if (width <= 0 || height <= 0) {
            return;
        }

        float edgeScale = edgeScaleDistance / width;
        float distanceScale = slideDistance / width;
        float verticalDistanceScale = verticalScaleDistance / height;

        // Scale the view horizontally from the edge it is anchored to and shrink it vertically.
        view.setPivotX(left ? 0 : width);
        // The signed horizontal change is +distanceScale to stretch and -edgeScale to squeeze. For
        // example, slideDistance 48 on a width of 480 gives a +0.1 end value, so scaleX heads
        // toward 1.1.
        float targetWindowScale =
            AnimationMath.lerp(0, effectiveRight ? distanceScale : -edgeScale, progress);
        float targetWindowScaleX = 1 + targetWindowScale;
        view.setScaleX(targetWindowScaleX);
        float targetWindowScaleY = 1 - AnimationMath.lerp(0, verticalDistanceScale, progress);
        view.setScaleY(targetWindowScaleY);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                // Pivot and scale each direct child relative to the parent's new scale.
                View child = group.getChildAt(i);
                float targetChildScaleXScaleDown;
                if (effectiveRight) {
                    // This undoes the parent's stretch: with a parent scaleX of 1.1 the child gets
                    // 0.9, a net of 0.99, so the content stays almost unstretched. When squeezing,
                    // children keep 1 and follow the parent's squeeze.
                    targetChildScaleXScaleDown = 1 - targetWindowScale;
                } else {
                    targetChildScaleXScaleDown = 1;
                }
                // Setting child scaleY to parentX / parentY times childX makes the net vertical
                // scale equal the net horizontal scale. A zero parent scaleY falls back to 1.
                float targetChildScaleXScaleUp =
                    targetWindowScaleY == 0
                        ? 1
                        : targetWindowScaleX / targetWindowScaleY * targetChildScaleXScaleDown;
                float targetChildPivotX;
                // In child coordinates, width - right + childWidth equals width - left, which is
                // the parent's right edge, and -left is the parent's left edge. Children therefore
                // pivot on the parent edge opposite the anchor.
                if (left) {
                    targetChildPivotX = width - child.getRight() + child.getWidth();
                } else {
                    targetChildPivotX = -child.getLeft();
                }
                child.setPivotX(targetChildPivotX);
                child.setPivotY(-child.getTop());
                child.setScaleX(targetChildScaleXScaleDown);
                child.setScaleY(targetChildScaleXScaleUp);
            }
        }
    }
}
