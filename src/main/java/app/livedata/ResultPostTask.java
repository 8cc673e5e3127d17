package app.livedata;

import androidx.lifecycle.MediatorLiveData;

import functions.Function4;

/**
 * The four arguments are fixed at construction; the function runs only when run() executes, on
 * whichever thread runs the task, and its result is posted to mediator.
 */
public final class ResultPostTask implements Runnable {
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Function4 function;
    public final MediatorLiveData mediator;

    public ResultPostTask(MediatorLiveData mediator, Function4 function, Object arg1, Object arg2, Object arg3, Object arg4) {
        this.mediator = mediator;
        this.function = function;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.mediator.postValue(this.function.invoke(this.arg1, this.arg2, this.arg3, this.arg4));
    }
}
