/*
 * Builds and seeks a drop-style animation set. Method m builds five int animators through h
 * whenever its five inputs change, and d seeks each child to a fraction of a. Each frame goes
 * through k, which writes the value into the j field by AnimationType and hands that field to the
 * listener in b_4 if one is set. Fields e to i hold the last inputs, so the j method can skip
 * rebuilding.
 */
package com.rd.animation.type;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import f.n0_2;

public class DropAnimation extends a_2<AnimatorSet> {

    /**
     * Gets every animated value through k, and the same instance goes to the listener on each
     * frame.
     */
    public fl.b_2 j = new fl.b_2();

    /**
     * The last inputs accepted by m, in argument order; all start at 0.
     */
    public int e;
    public int f;
    public int g;
    public int h;
    public int i;

    public DropAnimation(@n0_2 dl.b_2.a_2 listener) {
        super(listener);
    }

    @Override
    public @n0_2 AnimatorSet a() {
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        return set;
    }

    /**
     * Returns an int animator from from to to over duration, and each of its frames is routed to k
     * with type.
     */
    public final ValueAnimator h(int from, int to, long duration, final AnimationType type) {
        ValueAnimator scaleAnimator = ValueAnimator.ofInt(from, to);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.setDuration(duration);
        scaleAnimator.addUpdateListener((animator) -> {k((ValueAnimator)animator, type);});
        return scaleAnimator;
    }

    /**
     * True when any argument differs from the stored e to i, so m rebuilds only when its input
     * changes.
     */
    public final boolean j(int widthFrom, int widthTo, int heightFrom, int heightTo, int height) {
        if (this.e != widthFrom) return true;
        if (this.f != widthTo) return true;
        if (this.g != heightFrom) return true;
        if (this.h != heightTo) return true;
        if (this.i != height) return true;

        return false;
    }

    public final void k(@n0_2 ValueAnimator animator, @n0_2 AnimationType type) {
        int value = (int) animator.getAnimatedValue();

        switch (type) {
            case Width:
                j.f(value);

                break;
            case Height:
                j.d(value);

                break;
            case Radius:
                j.e(value);

                break;
        }

        // The listener is optional; without one, the value is still stored in the j field.
        dl.b_2.a_2 listener = this.b_4;
        if (listener != null) {
            listener.a(j);
        }
    }

    @Override
    public DropAnimation b(long duration) {
        super.b(duration);
        return this;
    }

    @Override
    public DropAnimation d(float value) {
        // Does nothing until m has built c; value is a fraction that is scaled by a.
        AnimatorSet animatorSet = (AnimatorSet) this.c;

        if (animatorSet != null) {
            long playTime = (long) (value * a);
            boolean calculateChild = false;

            // Once a full-length child has been seen, later children are offset by their own duration.
            for (Animator animator : animatorSet.getChildAnimations()) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                long duration = valueAnimator.getDuration();

                // With a of 300 and value 0.75, playTime is 225: a 150-long child met before any
                // full-length child is clamped to 150, the 300-long child gets 225, and a 150-long
                // child after it gets 75.
                long currPlayTime = playTime;

                if (calculateChild) {
                    currPlayTime = playTime - duration;
                }

                // A child whose offset start lies beyond playTime is left where it is.
                if (currPlayTime < 0) {
                    continue;
                }
                if (currPlayTime >= duration) {
                    currPlayTime = duration;
                }

                PropertyValuesHolder[] values = valueAnimator.getValues();

                if (values != null && values.length > 0) {
                    valueAnimator.setCurrentPlayTime(currPlayTime);
                }

                if (!calculateChild && duration >= a) {
                    calculateChild = true;
                }
            }
        }

        return this;
    }

    public DropAnimation m(int widthFrom, int widthTo, int heightFrom, int heightTo, int height) {
        // If all five match the stored values, including all zeros on a first call, the current c
        // is kept.
        if (j(widthFrom, widthTo, heightFrom, heightTo, height)) {
            c = a();

            this.e = widthFrom;
            this.f = widthTo;
            this.g = heightFrom;
            this.h = heightTo;
            this.i = height;

            // The (int) cast truncates, so height 30 gives 20 and height 31 also gives 20.
            int widthScaleFactor = (int) (height / 1.5);
            long halfDuration = a / 2;
            long fullDuration = a;

            ValueAnimator widthAnimation = h(widthFrom, widthTo, fullDuration, AnimationType.Width);

            ValueAnimator heightAnimation1 = h(heightFrom, heightTo, halfDuration, AnimationType.Height);
            ValueAnimator radiusAnimation1 = h(height, widthScaleFactor, halfDuration, AnimationType.Radius);

            ValueAnimator heightAnimation2 = h(heightTo, heightFrom, halfDuration, AnimationType.Height);
            ValueAnimator radiusAnimation2 = h(widthScaleFactor, height, halfDuration, AnimationType.Radius);

            // The first height and radius animators run together with width; the second pair
            // starts after heightAnimation1 ends and reverses height and radius.
            c.play(heightAnimation1).with(radiusAnimation1).with(widthAnimation).before(heightAnimation2).before(radiusAnimation2);
        }

        return this;
    }

    public enum AnimationType {
        Width,
        Height,
        Radius
    }
}
