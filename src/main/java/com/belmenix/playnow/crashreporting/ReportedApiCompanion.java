/*
 * Empty holder type, used as the static Companion instance of ReportedApiException.
 */
package com.belmenix.playnow.crashreporting;

public final class ReportedApiCompanion {
}
