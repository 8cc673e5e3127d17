/*
 * Adapter that serves as both a Kotlin function and an OkHttp Callback, with kind choosing what
 * invoke does and target and tag holding its inputs. Kind 0 logs a selected track, kind 1 cancels
 * a Call, and any other kind logs a session result and resumes a Continuation with it. The
 * Callback methods resume the CancellableContinuation kept in tag, so tag must hold one when the
 * adapter is registered on a Call.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.belmenix.playnow.player.session.PlaybackSession;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class CallbackAdapter implements Function1, Callback {
    public final int kind;
    public final Object target;
    /**
     * Holds the track label for kind 0, a Continuation for the default kind, and a
     * CancellableContinuation when the adapter is used as a Callback.
     */
    public final Object tag;

    public CallbackAdapter(int kind, Object target, Object tag) {
        this.kind = kind;
        this.target = target;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                ((PlaybackController) this.target).getLogger().d("n7.Player", "Selected " + (String) this.tag + " track: " + obj, (Throwable) null);
                return Unit.INSTANCE;
            case 1:
                Throwable th = (Throwable) obj;
                // Any error thrown by cancel() is swallowed, so this branch always returns Unit.
                try {
                    ((Call) this.target).cancel();
                } catch (Throwable ignored) {
                }
                return Unit.INSTANCE;
            default:
                // The Result is passed on whole as the continuation's value, so a failure inside it
                // reaches the caller as a failed Result, not as an exception.
                ((PlaybackSession) this.target).logger.w("n7.PlaybackSession", "Prolong session result: " + obj, (Throwable) null);
                ((kotlin.coroutines.Continuation) this.tag).resumeWith(obj);
                return Unit.INSTANCE;
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A failure on a canceled call, such as one canceled by the kind 1 branch, is dropped
        // instead of resuming the continuation with an error.
        if (!call.isCanceled()) {
            // The IOException is wrapped as a failed Result, so the waiting coroutine resumes by
            // throwing it.
            Object failure = kotlin.ResultKt.createFailure(e);
            ((kotlinx.coroutines.CancellableContinuation) this.tag).resumeWith(failure);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        ((kotlinx.coroutines.CancellableContinuation) this.tag).resumeWith(response);
    }
}
