/*
 * Checked exception family for API failures: an abstract base that only wraps a cause, plus a
 * final nested subclass for each failure kind, covering authentication, session limits, token
 * generation, quotas, recordings, products, live access, geo-IP filtering, payment, reminders,
 * past NPVR creation, bookmarks and a generic case. Every subclass passes its cause straight to
 * the base, so handlers tell failures apart by type and read details from getCause().
 */
package com.belmenix.playnow.crashreporting;

import kotlin.Lazy;

/**
 * Extends Exception, not RuntimeException, so methods that throw it must declare it and callers
 * must catch or rethrow it.
 */
public abstract class ReportedApiException extends Exception {
    public static final ReportedApiCompanion Companion = new ReportedApiCompanion();
    /**
     * Koin resolves the ErrorReporter only when this Lazy's value is first read, so Koin must be
     * started before that read; the static field is shared by all subclasses.
     */
    public static final Lazy reporter = org.koin.java.KoinJavaComponent.inject(errors.ErrorReporter.class);

    public static final class AuthenticationRequired extends ReportedApiException {
        public AuthenticationRequired(Throwable th) {
            super(th);
        }
    }

    public static final class GenericApiException extends ReportedApiException {
        public GenericApiException(Throwable th) {
            super(th);
        }
    }

    /**
     * With only a cause, Exception takes its message from cause.toString(), or null when the cause
     * is null.
     */
    public ReportedApiException(Throwable th) {
        super(th);
    }

    public static final class HttpSessionLimitExceeded extends ReportedApiException {
        public HttpSessionLimitExceeded(Throwable th) {
            super(th);
        }
    }

    public static final class VideoSessionLimitExceeded extends ReportedApiException {
        public VideoSessionLimitExceeded(Throwable th) {
            super(th);
        }
    }

    public static final class TokenGenerationFailure extends ReportedApiException {
        public TokenGenerationFailure(Throwable th) {
            super(th);
        }
    }

    /**
     * QuotaNotAvailable and QuotaLimitExceeded are unrelated siblings, so catching one never
     * catches the other; only the base type catches both.
     */
    public static final class QuotaNotAvailable extends ReportedApiException {
        public QuotaNotAvailable(Throwable th) {
            super(th);
        }
    }

    public static final class RecordingDoesNotExist extends ReportedApiException {
        public RecordingDoesNotExist(Throwable th) {
            super(th);
        }
    }

    public static final class RecordingAlreadyExists extends ReportedApiException {
        public RecordingAlreadyExists(Throwable th) {
            super(th);
        }
    }

    public static final class ProductDoesNotExist extends ReportedApiException {
        public ProductDoesNotExist(Throwable th) {
            super(th);
        }
    }

    public static final class LiveNotAvailable extends ReportedApiException {
        public LiveNotAvailable(Throwable th) {
            super(th);
        }
    }

    public static final class GeoipFilterFailed extends ReportedApiException {
        public GeoipFilterFailed(Throwable th) {
            super(th);
        }
    }

    public static final class ItemNotPaid extends ReportedApiException {
        public ItemNotPaid(Throwable th) {
            super(th);
        }
    }

    public static final class QuotaLimitExceeded extends ReportedApiException {
        public QuotaLimitExceeded(Throwable th) {
            super(th);
        }
    }

    public static final class ReminderAccessDenied extends ReportedApiException {
        public ReminderAccessDenied(Throwable th) {
            super(th);
        }
    }

    public static final class ReminderDoesNotExist extends ReportedApiException {
        public ReminderDoesNotExist(Throwable th) {
            super(th);
        }
    }

    public static final class CannotCreateNpvrInPast extends ReportedApiException {
        public CannotCreateNpvrInPast(Throwable th) {
            super(th);
        }
    }

    public static final class BookmarkItemExists extends ReportedApiException {
        public BookmarkItemExists(Throwable th) {
            super(th);
        }
    }

    public static final class BookmarkItemDoesNotExist extends ReportedApiException {
        public BookmarkItemDoesNotExist(Throwable th) {
            super(th);
        }
    }
}
