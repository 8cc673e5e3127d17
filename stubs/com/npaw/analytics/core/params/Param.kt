// Stand-in for the NPAW analytics SDK's com.npaw.analytics.core.params.Param (not served): marks
// a getter whose value is sent as the request parameter `key`; a higher priority wins.
package com.npaw.analytics.core.params

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Param(val key: String, val priority: Int = 0)
