/*
 * Fetches candy point DTOs through the Retrofit call supplied by createCall and logs problems with
 * the outcome. On construction, observers are attached to the inherited data and error streams.
 * Loaded lists are passed to the executor, where logInvalidPoints reports an empty list, entries
 * of unknown type and entries whose formatted value fails to parse. Load errors are logged
 * straight from the error observer.
 */
package com.belmenix.playnow.model.repository.candy

import androidx.lifecycle.Observer
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitCallback
import com.belmenix.common.kotlin.causes
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.log.Logger
import com.belmenix.common.log.TagLogger
import com.belmenix.common.util.concurrent.runOnMainThread
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.candy.DrabeVoController
import retrofit2.Call
import java.util.concurrent.Executor

class RetrofitCandyPointsDataSource(
    private val drabeVoController: DrabeVoController,
    private val executor: Executor,
    private val logger: Logger = TagLogger()
) : RetrofitCallback<List<CandyPointsDto>>() {

    companion object {
        const val TAG = "n7.CandyPointsDataSource"
    }

    /**
     * observeForever must be called on the main thread, hence the wrapper; these observers are
     * never removed in this class.
     */
    init {
        // Logs problems found in loaded data and load errors
        runOnMainThread {
            distinct(data).observeForever(Observer { onDataLoaded(it) })
            distinct(error).observeForever(Observer { logError(it) })
        }
    }

    override fun createCall(): Call<List<CandyPointsDto>> {
        return drabeVoController.candyPoints
    }

    private fun onDataLoaded(data: List<CandyPointsDto>?) {
        // Validation is handed to the executor so the filtering and message building run off the
        // thread that delivers observer callbacks.
        executor.execute { logInvalidPoints(data) }
    }

    private fun logError(error: DataSourceException?) {
        // A null error logs nothing; a null cause still logs, with "null" after the prefix.
        error?.let {
            logger.error(
                tag = TAG,
                message = "Error: ${it.cause?.causes?.joinToString()}"
            )
        }
    }

    private fun logInvalidPoints(data: List<CandyPointsDto>?) {
        // Null data skips every check below, while an empty list only triggers this warning
        // because both filters then find nothing.
        if (data?.isEmpty() == true) {
            logger.warn(tag = TAG, message = "Data list is empty")
        }

        data
            ?.filter { it.type == CandyPointsDto.Type.UNKNOWN }
            ?.let { invalidForTypes ->
                if (invalidForTypes.isNotEmpty()) {
                    logger.error(
                        tag = TAG,
                        message = "Unknown point type for: ${invalidForTypes.joinToString { it.name ?: "nullName" }}"
                    )
                }
            }

        // Each failing entry is listed as its name and raw formattedValue, with entries separated
        // by semicolons.
        data
            ?.filter { it.parsedValue.isFailure }
            ?.let { invalidForValues ->
                if (invalidForValues.isNotEmpty()) {
                    logger.error(
                        tag = TAG,
                        message = "Cannot parse formattedValue for: ${
                        invalidForValues.joinToString("; ") {
                            "${it.name ?: "nullName"} ${it.formattedValue ?: "nullFormattedValue"}"
                        }
                        }"
                    )
                }
            }
    }
}
