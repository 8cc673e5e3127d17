/*
 * Four yes-or-no availability checks, each for a time in milliseconds.
 */
package app.talvovex;

public interface AvailabilityChecker {
    boolean checkBepgAvailable(long timeMillis);
    boolean checkNpvrAvailable(long timeMillis);
    boolean checkStartOverAvailable(long timeMillis);
    boolean checkTimeshiftAvailable(long timeMillis);
}
