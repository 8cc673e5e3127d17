/*
 * Current animated value for one AnimationKey, seeded by updateAnimations.
 */
package app.animation;

public final class AnimatedPropertyState {

    public float value;
    public final AnimationKey target;

    public AnimatedPropertyState(AnimationKey target) {
        this.target = target;
    }
}
