package app.player;

import app.base.NoValue;
import app.functions.ResultCallback;

import com.belmenix.playnow.player.session.PlaybackSession;

import java.io.IOException;

import kotlin.Result;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Kind 0 logs a track selection using tag as its label. Kind 1 cancels the Call in target. Other
 * kinds log a session result and resume the continuation in tag.
 */
public final class CallbackAdapter implements ResultCallback, Callback {
    public final int kind;
    public final Object target;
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
                ((PlaybackController) this.target).logger.d("n7.Player", "Selected " + (String) this.tag + " track: " + obj, (Throwable) null);
                return NoValue.INSTANCE;
            case 1:
                Throwable th = (Throwable) obj;
                // Any throwable from cancel is swallowed, so this handler never throws.
                try {
                    ((Call) this.target).cancel();
                } catch (Throwable ignored) {
                }
                return NoValue.INSTANCE;
            default:
                // The value is re-wrapped in a new Result before resuming, so a failure inside it
                // reaches the continuation as a failure.
                Object value = ((Result) obj).c();
                ((PlaybackSession) this.target).logger.w("n7.PlaybackSession", "Prolong session result: " + Result.b(value), (Throwable) null);
                Result result = new Result(value);
                ((kotlin.coroutines.Continuation) this.tag).resumeWith(result);
                return NoValue.INSTANCE;
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Failures on a call that was already cancelled are dropped, and the continuation is not
        // resumed from here.
        if (!call.isCanceled()) {
            Object failure = kotlin.ResultKt.createFailure(e);
            ((kotlinx.coroutines.CancellableContinuation) this.tag).resumeWith(failure);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        ((kotlinx.coroutines.j_2) this.tag).resumeWith(response);
    }
}
