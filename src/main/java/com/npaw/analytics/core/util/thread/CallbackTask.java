/*
 * Runnable that, when run, gets a value from getData and passes it at once to useData on the same
 * thread.
 */
package com.npaw.analytics.core.util.thread;

import androidx.annotation.Nullable;

public abstract class CallbackTask<T> implements Runnable {

    @Override
    public void run() {
        T data = getData();
        useData(data);
    }

    public abstract T getData();
    public abstract void useData(@Nullable T data);
}
