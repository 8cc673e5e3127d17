package coil.network

/** The flag-value side of the merged class d_2. */
interface e_2 {
    fun getFlagValue(): Any
}
