package app.animation;

/** Interpolation arithmetic of the back-gesture animations. */
public final class AnimationMath {

    private AnimationMath() {
    }

    /** The value at the fraction of the way from start to stop (0 gives start, 1 gives stop). */
    public static float lerp(float start, float stop, float fraction) {
        return start + fraction * (stop - start);
    }
}
