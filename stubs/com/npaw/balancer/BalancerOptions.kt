// Stand-in for the NPAW analytics SDK's com.npaw.balancer.BalancerOptions (not served): settings
// of the CDN balancer (the stand-in balancer makes no CDN decisions).
package com.npaw.balancer

class BalancerOptions
