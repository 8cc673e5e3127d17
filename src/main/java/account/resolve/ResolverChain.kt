/*
 * Resolves a string result in one of two modes, fixed by the constructor. In mode 0 it hands a
 * data source to d_2.S. In mode 1 it asks a list of resolvers in order. Each resolver receives a
 * SwitchedLambda built from the caller's callback, this chain and the shared iterator.
 */
package account.resolve

import app.callbacks3.ResultCallback
import app.datasource.DataSource
import app.playnow.callbacks.AgreementTextFormatter
import app.rating.SwitchedLambda
import java.util.NoSuchElementException
import com.bumptech.glide.d_2

class ResolverChain : Callback {
    private val type: Int
    private val source: Any

    constructor(resolvers: List<Callback>) {
        type = 1
        source = resolvers
    }

    constructor(userDataSource: DataSource) {
        type = 0
        source = userDataSource
    }

    override fun onStateChanged(callback: (Result<String>) -> Any?) {
        when (type) {
            0 -> d_2.S(source as DataSource, ResultCallback(7, callback as SwitchedLambda))
            else -> {
                @Suppress("UNCHECKED_CAST")
                val iterator = (source as List<Callback>).iterator()

                // An empty list returns without calling the callback at all. By contrast,
                // resolveNext reports a NoSuchElementException failure when it runs out.
                if (iterator.hasNext()) {
                    resolveNext(iterator, callback)
                }
            }
        }
    }

    // Asks the next resolver; fails with NoSuchElementException when none is left.
    fun resolveNext(
        iterator: Iterator<Callback>,
        callback: (Result<String>) -> Any?
    ) {
        if (iterator.hasNext()) iterator.next().onStateChanged(SwitchedLambda(callback, this, iterator, 18))
        else AgreementTextFormatter.deliver(Result.failure(NoSuchElementException()), callback)
    }
}
