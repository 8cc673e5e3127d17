/*
 * Abstract base holding one final Duration, set once at construction.
 */
package app.time.span;

import org.threeten.bp.Duration;

public abstract class TimeSpan {

    public final Duration duration;

    public TimeSpan(Duration duration) {
        this.duration = duration;
    }

}
