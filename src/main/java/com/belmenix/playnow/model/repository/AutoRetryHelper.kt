package com.belmenix.playnow.model.repository

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Observer
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import org.threeten.bp.Duration

/**
 * Retries the request of [dataSource] after it failed: the first retry comes [initialBackoff] after
 * the error, each further one twice as late, at most [maxBackoff]; a success (the error cleared)
 * starts again from [initialBackoff]. A retry runs [fallbackRetry].
 */
class AutoRetryHelper(
    private val dataSource: DataSource<*>,
    private val initialBackoff: Duration,
    private val maxBackoff: Duration,
    private val fallbackRetry: () -> Unit,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var backoff: Duration = initialBackoff
    private val retry = Runnable {
        Log.d(TAG, "Retrying $dataSource")
        fallbackRetry()
    }

    private val errorObserver = Observer<DataSourceException?> { error ->
        handler.removeCallbacks(retry)
        if (error == null) {
            backoff = initialBackoff
        } else {
            Log.d(TAG, "Error in $dataSource, retry in $backoff")
            handler.postDelayed(retry, backoff.toMillis())
            backoff = backoff.multipliedBy(2).let { if (it > maxBackoff) maxBackoff else it }
        }
    }

    init {
        handler.post {
            @Suppress("UNCHECKED_CAST")
            (dataSource.error as androidx.lifecycle.LiveData<DataSourceException?>).observeForever(errorObserver)
        }
    }

    private companion object {
        const val TAG = "n7.AutoRetryHelper"
    }
}
