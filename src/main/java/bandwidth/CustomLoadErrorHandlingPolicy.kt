/*
 * Decides how the player reacts to a failed media load. HTTP data source errors exclude the
 * failing location, or failing that the failing track, for a fixed time. Other errors are retried
 * after a delay that grows with the error count, except for kinds that a retry cannot cure. The
 * retry count itself never ends retrying. Each decision is logged under one tag together with its
 * inputs.
 */
package bandwidth

import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.ParserException
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.FallbackOptions
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.FallbackSelection
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo
import androidx.media3.exoplayer.upstream.Loader
import java.io.FileNotFoundException
import java.io.IOException

/**
 * The player's own load error policy ("n7.CstLoadErrHndPolicy"), which the renderer uses when its
 * options ask for a custom retry policy.
 */
class CustomLoadErrorHandlingPolicy : LoadErrorHandlingPolicy {
    /**
     * Only HTTP data source errors lead to a fallback, and a location is preferred over a track;
     * any other error, or no available fallback, returns null.
     */
    override fun getFallbackSelectionFor(fallbackOptions: FallbackOptions, loadErrorInfo: LoadErrorInfo): FallbackSelection? {
        var selectionText: String? = null
        val exception: IOException? = loadErrorInfo.exception
        val simpleName = exception?.javaClass?.simpleName
        val selection: FallbackSelection?
        if (exception is HttpDataSource.HttpDataSourceException) {
            val responseException = exception as? HttpDataSource.InvalidResponseCodeException
            Log.d("n7.CstLoadErrHndPolicy", "isExceptionEligibleForFallback(" + simpleName + ", respCode=" + responseException?.responseCode + ") = true")
            if (fallbackOptions.isFallbackAvailable(LoadErrorHandlingPolicy.FALLBACK_TYPE_LOCATION)) {
                // Excludes the failing location for 300000 ms (five minutes), so another location
                // serves the next loads.
                selection = FallbackSelection(LoadErrorHandlingPolicy.FALLBACK_TYPE_LOCATION, 300000L)
            } else if (fallbackOptions.isFallbackAvailable(LoadErrorHandlingPolicy.FALLBACK_TYPE_TRACK)) {
                // Excludes the failing track for only 60000 ms (one minute), after which it may be
                // selected again.
                selection = FallbackSelection(LoadErrorHandlingPolicy.FALLBACK_TYPE_TRACK, 60000L)
            } else {
                selection = null
            }
        } else {
            Log.d("n7.CstLoadErrHndPolicy", "isExceptionEligibleForFallback(" + simpleName + ") = false")
            selection = null
        }
        val optionsText = "FallbackOptions(numLocations=" + fallbackOptions.numberOfLocations +
            ", numExclLocations=" + fallbackOptions.numberOfExcludedLocations +
            ", numTracks=" + fallbackOptions.numberOfTracks +
            ", numExclTracks=" + fallbackOptions.numberOfExcludedTracks + ")"
        val errorText = "LoadErrorInfo(ex: " + exception!!.javaClass.simpleName + ", errorCount = " + loadErrorInfo.errorCount + ", [...])"
        if (selection != null) {
            val type = selection.type
            val typeName = if (type == LoadErrorHandlingPolicy.FALLBACK_TYPE_LOCATION) "LOCATION" else if (type == LoadErrorHandlingPolicy.FALLBACK_TYPE_TRACK) "TRACK" else "N/A"
            selectionText = "FallbackSelection(type=" + typeName + ", exclusionDurationMs=" + selection.exclusionDurationMs + ")"
        }
        Log.d("n7.CstLoadErrHndPolicy", "getFallbackSelectionFor(" + optionsText + ", " + errorText + ") = " + selectionText)
        return selection
    }

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorInfo): Long {
        val exception = loadErrorInfo.exception
        val uri = loadErrorInfo.loadEventInfo.uri
        val simpleName = exception.javaClass.simpleName
        val responseCode = (exception as? HttpDataSource.InvalidResponseCodeException)?.responseCode
        val errorCount = loadErrorInfo.errorCount
        // C.TIME_UNSET stays the result for any error that must not be retried, and Media3 then
        // treats the error as final.
        var delayMs = C.TIME_UNSET
        // Parse errors, missing files, blocked cleartext, loader bugs and HTTP 429 responses are
        // not retried.
        if (exception !is ParserException && exception !is FileNotFoundException &&
            exception !is HttpDataSource.CleartextNotPermittedException &&
            exception !is Loader.UnexpectedLoaderException &&
            responseCode != 429
        ) {
            // A position-out-of-range error anywhere in the cause chain is not retried.
            var cause: Throwable? = exception
            // Walks the exception and its causes until it finds a data source error whose reason
            // is a read position out of range; cause is null only when none matches.
            while (cause != null && !(cause is DataSourceException && cause.reason == PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE)) {
                cause = cause.cause
            }
            if (cause == null) {
                // The delay grows by one second per error and is capped at four: errorCount 1
                // gives 0 ms, 3 gives 2000 ms, and 7 is capped at 4, giving 4000 ms.
                delayMs = ((errorCount - 1).coerceIn(0, 4) * 1000).toLong()
            }
        }
        val message = exception.message
        val code = if (responseCode != null) ", code: " + responseCode else ""
        Log.d("n7.CstLoadErrHndPolicy", "getRetryDelayMsFor(\n" + uri + "\n" + message + "\n" + simpleName + "[errCount=" + errorCount + code + "]\n) = " + delayMs)
        return delayMs
    }

    /**
     * The count never ends retrying, so a load stops retrying only when getRetryDelayMsFor returns
     * C.TIME_UNSET.
     */
    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        return Int.MAX_VALUE
    }
}
