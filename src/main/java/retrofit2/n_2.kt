/*
 * Adapts a call to a suspend function. When e is set, the call returned by d.l is enqueued and
 * awaited through a cancellable continuation; otherwise it goes to r_2.b. Ordinary throwables go
 * to r_2.q with the continuation, while VM errors, ThreadDeath and linkage errors are rethrown
 * unchanged.
 */
package retrofit2

import callback.ContinuationCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.k_2
import okhttp3.h

internal class n_2(
    httpClient: J_2,
    callFactory: h,
    responseConverter: l_2,
    private val d: e_2,
    private val e: Boolean,
) : p_2(httpClient, callFactory, responseConverter) {
    override fun a(call: u_2, args: Array<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val retrofitCall: c_2 = d.l(call) as c_2

        // Follows the suspend calling convention, which passes the Continuation as the final
        // argument.
        val continuation = args[args.size - 1] as Continuation<Any>

        try {
            return if (e) {
                // Suspends on a cancellable continuation that the enqueued callback resumes
                val cancellable = k_2(1, continuation.intercepted())
                cancellable.v()
                cancellable.l(`KotlinExtensions$await$4$1`(retrofitCall))
                retrofitCall.r(ContinuationCallback(cancellable, 2))
                cancellable.u()
            } else {
                r_2.b(
                    retrofitCall,
                    continuation,
                )
            }
        } catch (ex: VirtualMachineError) {
            throw ex
        } catch (ex: ThreadDeath) {
            throw ex
        } catch (ex: LinkageError) {
            throw ex
        } catch (ex: Throwable) {
            return r_2.q(
                ex,
                continuation,
            )
        }
    }
}
