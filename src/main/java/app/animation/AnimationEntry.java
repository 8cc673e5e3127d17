/*
 * Pairs an AnimationKey with a value that updateAnimations sets to the key's start. Equality and
 * hash defer to the key, so a HashSet keeps one entry per property name and target.
 */
package app.animation;

public final class AnimationEntry {

    public final AnimationKey key;
    public float value;

    public AnimationEntry(AnimationKey key) {
        this.key = key;
        this.value = 0.0F;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        AnimationEntry other = (AnimationEntry) obj;
        return this.key.equals(other.key);
    }

    @Override
    public final int hashCode() {
        return key.cachedHash;
    }
}
