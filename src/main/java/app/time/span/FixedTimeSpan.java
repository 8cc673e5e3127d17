/*
 * A concrete TimeSpan that only forwards its Duration to the base constructor.
 */
package app.time.span;

import org.threeten.bp.Duration;

public final class FixedTimeSpan extends TimeSpan {

    public FixedTimeSpan(Duration duration) {
        super(duration);
    }

}
