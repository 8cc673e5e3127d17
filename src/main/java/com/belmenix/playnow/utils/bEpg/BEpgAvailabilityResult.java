/*
 * Enumerates three outcomes: available, unavailable, or an incorrect range.
 */
package com.belmenix.playnow.utils.bEpg;

public enum BEpgAvailabilityResult {
    AVAILABLE,
    UNAVAILABLE,
    INCORRECT_RANGE
}
