/*
 * Immutable holder for a count, an index and an enabled flag; the constructor takes index before
 * enabled.
 */
package app.util;

public final class SizeSpec {
    public final int count;
    public final boolean enabled;
    public final int index;

    public SizeSpec(int count, int index, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
        this.index = index;
    }
}
