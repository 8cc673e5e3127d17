/*
 * Shrinks a view toward its bottom edge as back progress grows, and builds an animator that
 * returns it to full size. Progress is eased by the inherited interpolator and then mapped to
 * fixed pixel insets read from dimension resources, so the shrink is the same number of pixels
 * whatever the view's size. Direct children are rescaled vertically so that their content keeps
 * the parent's horizontal scale in both directions.
 */
package app.backanimation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import app.animation.AnimationMath;
import app.easing.PresetInterpolator;

public final class ScaleBackAnimator extends BackAnimationBase {

    public final float scaleDistanceX;
    public final float scaleDistanceY;

    public ScaleBackAnimator(View view) {
        super(view);

        Resources resources = view.getResources();
        scaleDistanceX = resources.getDimension(2131165475);
        scaleDistanceY = resources.getDimension(2131165476);
    }

    public final void applyScaleProgress(float progress) {
        progress = interpolator.getInterpolation(progress);

        float width = view.getWidth();
        float height = view.getHeight();
        // A view that has not been laid out has zero size; returning here avoids dividing by zero
        // below and leaves the current scale untouched.
        if (width <= 0 || height <= 0) {
            return;
        }

        // Insets become scale fractions. For example, a 48px inset on a 480px-wide view gives 0.1,
        // so scaleX runs as 1 - lerp(0, 0.1, progress).
        float scaleXDistanceScale = scaleDistanceX / width;
        float scaleYDistanceScale = scaleDistanceY / height;
        float newScaleX = 1 - AnimationMath.lerp(0, scaleXDistanceScale, progress);
        float newScaleY = 1 - AnimationMath.lerp(0, scaleYDistanceScale, progress);
        view.setScaleX(newScaleX);
        // With the pivot at the bottom edge, the bottom stays fixed while the top moves down.
        view.setPivotY(height);
        view.setScaleY(newScaleY);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are pivoted at the parent's top and scaled relative to the parent's scale.
                View child = group.getChildAt(i);
                child.setPivotY(-child.getTop());
                // The child's scaleY is scaleX/scaleY, so its net vertical scale (parent times
                // child) equals scaleX and the content is not squashed. For example, 0.95/0.9
                // gives about 1.056. A zero parent scaleY would divide by zero, so 1 is used
                // instead.
                child.setScaleY(newScaleY != 0 ? newScaleX / newScaleY : 1);
            }
        }
    }

    /**
     * Animates the view's scaleX and scaleY and each direct child's scaleY from their current
     * values back to 1, all starting together under one PresetInterpolator. No duration is set
     * here, and pivots are left as applyScaleProgress set them.
     */
    public final AnimatorSet createScaleAnimator() {
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        Animator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1);
        Animator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1);
        scaleAnimatorSet.playTogether(scaleX, scaleY);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                Animator childY = ObjectAnimator.ofFloat(group.getChildAt(i), View.SCALE_Y, 1);
                scaleAnimatorSet.playTogether(childY);
            }
        }
        scaleAnimatorSet.setInterpolator(new PresetInterpolator(1));
        return scaleAnimatorSet;
    }
}
