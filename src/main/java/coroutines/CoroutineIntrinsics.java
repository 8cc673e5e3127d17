/*
 * Holds the COROUTINE_SUSPENDED marker as a shared static constant.
 */
package coroutines;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class CoroutineIntrinsics {
    public static final CoroutineSingletons SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
}
