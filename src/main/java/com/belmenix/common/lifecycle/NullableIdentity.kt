package com.belmenix.common.lifecycle

/**
 * Returns its argument unchanged, nulls included.
 */
internal object NullableIdentity : (Any?) -> Any? {
    /**
     * A stateless object, so one shared instance serves every caller.
     */
    override fun invoke(value: Any?) = value
}
