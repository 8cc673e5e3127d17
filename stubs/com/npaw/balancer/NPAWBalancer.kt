// Stand-in for the NPAW analytics SDK's com.npaw.balancer.NPAWBalancer (not served): something
// that holds a Balancer (NpawPlugin does).
package com.npaw.balancer

interface NPAWBalancer {
    val balancer: Balancer
}
