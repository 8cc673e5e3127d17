/*
 * Static playback checks: isAdult is true from 18 up and false for null.
 */
package app.talvovex;

import org.threeten.bp.Duration;

public abstract class PlaybackRules {

    public static final Duration threshold = Duration.ofMinutes(1L);

    public static final boolean isAdult(Integer num) {
        return num != null && num.intValue() >= 18;
    }

    public static final boolean isWithinLimit(Duration duration, Duration duration2) {

        // The second minus the first must be at most one minute: 90 seconds apart fails, and a
        // negative gap passes.
        return duration != null && duration2 != null && duration2.minus(duration).compareTo(threshold) <= 0;
    }
}
