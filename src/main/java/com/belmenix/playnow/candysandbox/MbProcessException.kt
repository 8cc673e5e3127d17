/*
 * Base throwable for process failures; extends Throwable, with no cause.
 */
package com.belmenix.playnow.candysandbox

open class MbProcessException(
    message: String
) : Throwable(message, null)
