// Stand-in for the NPAW analytics SDK's
// com.npaw.analytics.core.fastdata.repository.FastDataConfigRepository (not served): where the
// current FastData configuration is read from (the project's FastDataConfigRepositoryImpl).
package com.npaw.analytics.core.fastdata.repository

import com.npaw.analytics.core.fastdata.FastDataConfig

interface FastDataConfigRepository {
    fun getFastDataConfig(): FastDataConfig?
}
