/*
 * Holds the view, easing curve and three durations that the back-gesture animators share. Each
 * value is resolved once, at construction, from the view's context through AnalyticsSender, with a
 * default passed for each lookup.
 */
package app.backanimation;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.activity.BackEventCompat;

import app.interpolation.InterpolatorFactory;
import app.motion.AnalyticsSender;

public abstract class BackAnimationBase {

    public final int longDuration;
    public final int mediumDuration;
    public final int shortDuration;
    public final View view;
    public final TimeInterpolator interpolator;
    /**
     * This is the only mutable field, and nothing in this class assigns it, so it stays null until
     * a caller sets it.
     */
    public BackEventCompat backEvent;

    public BackAnimationBase(View view) {
        this.view = view;
        Context context = view.getContext();
        interpolator = AnalyticsSender.resolveInterpolator(context, 2130969830, InterpolatorFactory.create(0f, 0f, 0f, 1f));
        longDuration = AnalyticsSender.resolveDuration(context, 2130969813, 300);
        mediumDuration = AnalyticsSender.resolveDuration(context, 2130969818, 150);
        shortDuration = AnalyticsSender.resolveDuration(context, 2130969817, 100);
    }
}
