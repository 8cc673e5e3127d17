/*
 * Continuation with an empty context that, when resumed, drops its completion reference and keeps
 * the resume value in a field. Its own methods never touch block or result.
 */
package coroutines;

import functions.Function3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ContinuationWrapper implements Continuation {
    
    public Continuation completion;
    public Function3 block;
    public Object result;
    public Object value;

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object obj) {
        completion = null;
        this.value = obj;
    }
}
