// Stand-in for the NPAW analytics SDK's com.npaw.analytics.core.fastdata.FastDataCallback (not
// served): receives the FastData configuration the FastDataService obtained.
package com.npaw.analytics.core.fastdata

interface FastDataCallback {
    fun onResponse(fastDataConfig: FastDataConfig)
}
