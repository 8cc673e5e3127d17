package upstream

import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

/** media3's load error policy, with the retry count under the name its implementers give it. */
interface LoadErrorPolicy : LoadErrorHandlingPolicy {
    fun minimumRetryCount(dataType: Int): Int

    override fun getMinimumLoadableRetryCount(dataType: Int): Int = minimumRetryCount(dataType)
}

typealias FallbackOptions = LoadErrorHandlingPolicy.FallbackOptions
typealias FallbackSelection = LoadErrorHandlingPolicy.FallbackSelection
