// Stand-in for the NPAW analytics SDK's com.npaw.balancer.utils.extensions.Log (not served):
// adds the balancer logger to the shared Log object (Log.balancer).
package com.npaw.balancer.utils.extensions

import com.npaw.shared.extensions.Log as SharedLog

object Log {
    private val balancerLogger = SharedLog.Logger("NpawBalancer")

    val SharedLog.balancer: SharedLog.Logger
        get() = balancerLogger
}
