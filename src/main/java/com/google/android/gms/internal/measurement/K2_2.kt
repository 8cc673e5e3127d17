package com.google.android.gms.internal.measurement

/**
 * Measurement flags read by coil.network.d_2 (firebase-analytics is not served, so each flag holds
 * its default).
 */
object K2_2 {
    /** One flag: [a] returns its value. */
    class Flag(private val value: Long) {
        fun a(): Any = value
    }

    @JvmField
    val T = Flag(0L)

    @JvmField
    val P = Flag(0L)

    @JvmField
    val n = Flag(0L)
}
