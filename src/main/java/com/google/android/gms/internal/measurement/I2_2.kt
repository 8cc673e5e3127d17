package com.google.android.gms.internal.measurement

import java.util.function.Supplier

/** The measurement flag set that coil.network.d_2 reads ([c] supplies the [K2_2] flags). */
object I2_2 {
    @JvmField
    val c: Supplier<K2_2> = Supplier { K2_2 }
}
