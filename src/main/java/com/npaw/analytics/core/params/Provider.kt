/*
 * Groups a Param annotation, a reflected Method and its provider object.
 */
package com.npaw.analytics.core.params

import java.lang.reflect.Method

data class Provider(
    val annotation: Param,
    val method: Method,
    val provider: Any
)
