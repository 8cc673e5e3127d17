/*
 * Base for context elements that choose where coroutine blocks run; it is keyed by
 * ContinuationInterceptor, so a context holds at most one. Subclasses implement dispatch,
 * dispatchYield defaults to it, and limitedParallelism wraps this dispatcher after checking the
 * requested parallelism. get and minusKey accept both the ContinuationInterceptor key and v_2
 * keys.
 */
package kotlinx.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.internal.LimitedDispatcher
import kotlinx.coroutines.internal.checkParallelism

public abstract class CoroutineDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor),
    ContinuationInterceptor {
    public companion object Key :
        v_2(ContinuationInterceptor, { it as? CoroutineDispatcher })

    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    public open fun dispatchYield(context: CoroutineContext, block: Runnable): Unit =
        dispatch(context, block)

    public open fun isDispatchNeeded(): Boolean {
        // Returns false only for y0_2 instances; every other dispatcher reports that dispatch is
        // needed.
        return this !is y0_2
    }

    public open fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // The value is checked before the LimitedDispatcher wrapper is created.
        parallelism.checkParallelism()
        return LimitedDispatcher(this, parallelism)
    }

    // A dispatcher key matches when it is this element's key or has it as its topmost key.
    public final override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is v_2) {
            val ownKey = this.key
            @Suppress("UNCHECKED_CAST")
            return if (ownKey === key || key.c === ownKey) key.a.invoke(this) as? E else null
        }
        // Any key other than ContinuationInterceptor returns null.
        @Suppress("UNCHECKED_CAST")
        return if (ContinuationInterceptor === key) this as E else null
    }

    public final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is v_2) {
            val ownKey = this.key
            // Through a v_2 key, this dispatcher is removed only when the keys match and key.a
            // accepts it; otherwise the context is returned unchanged.
            return if ((ownKey === key || key.c === ownKey) && key.a.invoke(this) != null) EmptyCoroutineContext else this
        }
        return if (ContinuationInterceptor === key) EmptyCoroutineContext else this
    }

    override fun toString(): String = "${this::class.java.simpleName}@${B_2.k(this)}"
}
