/*
 * Writes values into a MediatorLiveData, with kind choosing the wrapping: a raw map,
 * Result.success, Result.failure for a non-null DataSourceException, a typed cast, or a
 * conditional write. Every branch uses setValue, so invoke must run on the main thread.
 */
package app.playnow.callbacks

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.math.Rational
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import org.threeten.bp.Duration

/**
 * Writes the received value into [innerData]; [kind] selects how the value is wrapped.
 */
class LiveDataSetter : (Any?) -> Unit {

    val kind: Int
    val innerData: MediatorLiveData<Any?>

    constructor(liveData: MediatorLiveData<Any?>, kind: Int) {
        this.kind = kind
        innerData = liveData
    }

    override fun invoke(result: Any?) {
        // Several kinds share behaviour. Kinds 1, 4, 6 and 8 wrap in Result.success. Kinds 2, 3, 5
        // and 7 write a failure only for a non-null exception. Kinds 11, 26 and 27 write as is.
        // Any kind above 28 takes the else cast.
        when (kind) {
            0 -> {
                // KeyedCache uses kind 0 for cacheData. A non-null value that is not a map fails
                // the cast.
                innerData.setValue(result as Map<*, *>?)
            }
            1 -> {
                // A null result is still written, as Result.success(null).
                innerData.setValue(Result.success(result))
            }
            2 -> {
                (result as DataSourceException?)?.let {
                    innerData.setValue(Result.failure<Any?>(it))
                }
            }
            3 -> {
                (result as DataSourceException?)?.let {
                    innerData.setValue(Result.failure<Any?>(it))
                }
            }
            4 -> {
                innerData.setValue(Result.success(result))
            }
            5 -> {
                (result as DataSourceException?)?.let {
                    innerData.setValue(Result.failure<Any?>(it))
                }
            }
            6 -> {
                innerData.setValue(Result.success(result))
            }
            7 -> {
                (result as DataSourceException?)?.let {
                    innerData.setValue(Result.failure<Any?>(it))
                }
            }
            8 -> {
                innerData.setValue(Result.success(result))
            }
            9 -> {
                // The cast only checks the type: null passes and is written as null.
                innerData.setValue(result as DataSourceException?)
            }
            10 -> {
                innerData.setValue(result as DataSourceException?)
            }
            11 -> {
                innerData.setValue(result)
            }
            12 -> {
                innerData.setValue(result as DataSourceException?)
            }
            13 -> {
                innerData.setValue(result as DataSourceException?)
            }
            14 -> innerData.setValue(result as DataSourceException?)
            15 -> {
                innerData.setValue(result as DataSourceException?)
            }
            16 -> innerData.setValue(result as DataSourceException?)
            17 -> innerData.setValue(result as DataSourceException?)
            18 -> innerData.setValue(result as DataSourceException?)
            // Kinds 19 to 23 each check for their own type. Any other non-null type throws before
            // anything is written.
            19 -> innerData.setValue(result as SubscriberContext?)
            20 -> {
                innerData.setValue(result as Subscriber?)
            }
            21 -> {
                innerData.setValue(result as Rational?)
            }
            22 -> {
                innerData.setValue(result as Duration?)
            }
            23 -> {
                innerData.setValue(result as Duration?)
            }
            24 -> {
                // Null results are skipped, so only non-null values replace the current one.
                if (result != null) {
                    innerData.setValue(result)
                }
            }
            25 -> {
                // Writes only when the value differs by equals from innerData.value, so an equal
                // value is not written again.
                if (innerData.value != result) {
                    innerData.setValue(result)
                }
            }
            // Kinds 26 and 27 write anything, including null, with no cast and no equality check.
            26 -> innerData.setValue(result)
            27 -> {
                innerData.setValue(result)
            }
            28 -> {
                innerData.setValue(result as DataSourceException?)
            }
            else -> innerData.setValue(result as DataSourceException?)
        }
    }
}
