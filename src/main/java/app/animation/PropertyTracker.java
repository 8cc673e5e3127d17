/*
 * Per property name: count of started animations and last end value.
 */
package app.animation;

public final class PropertyTracker {

    public int activeCount;
    public Float lastValue;
}
