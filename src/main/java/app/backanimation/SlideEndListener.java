/*
 * When the slide animation ends, clears the view's horizontal translation and reapplies progress 0
 * with the stored flag and gravity, recomputing the view's and children's scales and pivots. This
 * also runs after a cancel, because a cancelled animator still reports its end.
 */
package app.backanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SlideEndListener extends AnimatorListenerAdapter {

    public final SlideBackAnimator owner;
    public final boolean forward;
    public final int gravity;

    public SlideEndListener(final SlideBackAnimator owner, final boolean forward, final int gravity) {
        this.owner = owner;
        this.forward = forward;
        this.gravity = gravity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.view.setTranslationX(0);
        owner.applyProgress(0, forward, gravity);
    }
}
