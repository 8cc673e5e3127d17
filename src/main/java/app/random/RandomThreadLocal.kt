package app.random

import java.util.Random

/** Gives each thread its own generator; the kind says which. 0: a plain java.util.Random. */
class RandomThreadLocal(private val kind: Int) : ThreadLocal<Random>() {
    override fun initialValue(): Random = when (kind) {
        0 -> Random()
        else -> throw IllegalArgumentException("Unknown random kind $kind")
    }
}
