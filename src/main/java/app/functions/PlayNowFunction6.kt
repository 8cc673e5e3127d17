package app.functions

/** A six-value combiner that the LiveData combiners invoke untyped; the call goes to [combine]. */
interface PlayNowFunction6<T0, T1, T2, T3, T4, T5, R> : functions.Function6 {
    fun combine(t0: T0, t1: T1, t2: T2, t3: T3, t4: T4, t5: T5): R

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?): Any? =
        combine(p1 as T0, p2 as T1, p3 as T2, p4 as T3, p5 as T4, p6 as T5)
}
