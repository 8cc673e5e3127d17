/*
 * Identifies one animated property on one target and carries its start and end values,
 * interpolator and originating request. Equality ignores the values and compares only the hash of
 * the property name and the target's identity.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.util.Property;

import androidx.recyclerview.widget.H0_2;

public final class AnimationKey {

    public final boolean additive;
    public final Object target;
    public final Property property;
    public final String propertyName;
    public float endValue;
    public float startValue;
    public AnimatedPropertyState valueState;
    public final int cachedHash;
    public TypeEvaluator typeEvaluator;
    public TimeInterpolator interpolator;
    public H0_2 request;

    public AnimationKey(Object target, Property property, float startValue, float endValue) {
        // This is the only constructor and it sets additive to false, so the additive branch in
        // AnimationManager never runs for keys built here.
        this.additive = false;
        this.target = target;
        this.property = property;
        this.endValue = endValue;
        this.startValue = startValue;
        this.propertyName = property.getName();
        // Example: a name hash of 2 and a target hash of 5 give 2 * 262143 + 5 = 524291; larger
        // products wrap around in int arithmetic.
        int hash = propertyName.hashCode();
        hash = hash * 262143;
        hash += this.target.hashCode();
        this.cachedHash = hash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnimationKey)) {
            return false;
        }
        AnimationKey other = (AnimationKey) obj;
        return other.propertyName.hashCode() == this.propertyName.hashCode() && other.target == this.target;
    }

    @Override
    public final int hashCode() {
        return cachedHash;
    }
}
