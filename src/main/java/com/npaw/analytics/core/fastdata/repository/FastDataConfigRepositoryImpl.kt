/*
 * Reads the FastData configuration from the given CoreAnalytics instance on each call; the result
 * may be null.
 */
package com.npaw.analytics.core.fastdata.repository

import com.npaw.analytics.core.CoreAnalytics
import com.npaw.analytics.core.fastdata.FastDataConfig

internal class FastDataConfigRepositoryImpl(private val coreAnalytics: CoreAnalytics) :
    FastDataConfigRepository {
    override fun getFastDataConfig(): FastDataConfig? = coreAnalytics.fastDataConfig
}
