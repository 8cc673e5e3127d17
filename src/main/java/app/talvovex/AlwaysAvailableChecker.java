/*
 * AvailabilityChecker that answers true for every feature at any time, ignoring timeMillis. It
 * holds no state, so the shared INSTANCE serves all callers.
 */
package app.talvovex;

public final class AlwaysAvailableChecker implements AvailabilityChecker {

    public static final AlwaysAvailableChecker INSTANCE = new AlwaysAvailableChecker();

    public final boolean checkBepgAvailable(long timeMillis) {
        return true;
    }

    public final boolean checkNpvrAvailable(long timeMillis) {
        return true;
    }

    public final boolean checkStartOverAvailable(long timeMillis) {
        return true;
    }

    public final boolean checkTimeshiftAvailable(long timeMillis) {
        return true;
    }
}
