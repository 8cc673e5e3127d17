/*
 * Supplies the fast data configuration by reading it from the CoreAnalytics instance given at
 * construction.
 */
package com.npaw.core.fastdata.repository

import com.npaw.core.CoreAnalytics
import com.npaw.core.consumers.nqs.fastdata.FastDataConfig

class FastDataConfigRepositoryImpl(private val coreAnalytics: CoreAnalytics) : FastDataConfigRepository {
    override fun getFastDataConfig(): FastDataConfig {
        // The value is read on every call, and nothing is cached in this class.
        return coreAnalytics.fastDataConfig
    }
}
