/*
 * Runs one of three jobs, chosen by the kind value that each constructor fixes, with the job's
 * inputs kept in the untyped first and second fields plus one boolean flag. Kind 0 checks that the
 * caller runs under this app's uid, marks the proxy notification setting as initialized in
 * preferences, switches the notification proxy on or off, and completes the TaskSource with null
 * on every path. Kind 1 reports a finished WorkId to each registered WorkListener while holding
 * the processor's lock. Any other kind reaches a player through the ServiceHub, verifies the
 * request, and calls player methods depending on its f() result.
 */
package app.core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import androidx.media3.session.K_2;
import androidx.media3.session.k0_2;

import app.hub.ServiceHub;
import app.media.MediaSessionChecks;
import app.multi.WorkId;
import app.prefs.ExecutorFactory;
import app.tasks.TaskSource;
import app.work.WorkListener;
import app.work.WorkProcessor;

import java.util.ArrayList;

public final class NotificationSetupTask implements Runnable {
    /**
     * Picks the branch of run(). The constructors set 0, 1 or 2, and any value other than 0 and 1
     * runs the player branch.
     */
    public final int kind;
    /**
     * first and second are cast back in run(), so they must keep the types the matching
     * constructor accepted.
     */
    public final Object first;
    public final Object second;
    public final boolean flag;

    public NotificationSetupTask(ServiceHub serviceHub, androidx.media3.session.p_2 request, boolean playWhenReady) {
        this.kind = 2;
        this.first = serviceHub;
        this.second = request;
        this.flag = playWhenReady;
    }

    public NotificationSetupTask(WorkProcessor processor, WorkId workId) {
        this.kind = 1;
        this.first = processor;
        this.second = workId;
        this.flag = false;
    }

    public NotificationSetupTask(Context context, boolean enable, TaskSource taskSource) {
        this.kind = 0;
        this.first = context;
        this.second = taskSource;
        this.flag = enable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Context context = (Context) this.first;
                TaskSource taskSource = (TaskSource) this.second;
                boolean sameUid = false;
                try {
                    // Only a caller running under this app's own uid may change the setting. For
                    // any other caller an error is logged and nothing is written.
                    if (Binder.getCallingUid() == context.getApplicationInfo().uid) {
                        sameUid = true;
                    }
                    if (!sameUid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                    } else {
                        // The initialized marker is written before the proxy state changes, and it
                        // is written whichever way flag points.
                        SharedPreferences.Editor edit = ExecutorFactory.getPreferences(context).edit();
                        edit.putBoolean("proxy_notification_initialized", true);
                        edit.apply();
                        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                        if (this.flag) {
                            PacketDialogViewModel.enableProxy(notificationManager);
                        } else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                            PacketDialogViewModel.disableProxy(notificationManager);
                        }
                    }
                } catch (Throwable th) {
                    taskSource.setResult((Object) null);
                    throw th;
                }
                taskSource.setResult((Object) null);
                return;
            case 1:
                WorkProcessor processor = (WorkProcessor) this.first;
                WorkId workId = (WorkId) this.second;
                boolean done = this.flag;
                // Listeners are walked while processor.lock is held, so code that takes the same
                // lock cannot change the list during the loop. Each listener gets the WorkId and
                // the flag, and this constructor always sets the flag to false.
                synchronized (processor.lock) {
                    for (WorkListener listener : (ArrayList<WorkListener>) processor.listeners) {
                        listener.onWorkDone(workId, done);
                    }
                }
                return;
            default:
                // The hub's target must be a K_2. Its player is checked against the request before
                // any call is made on it.
                k0_2 player = ((K_2) ((ServiceHub) this.first).target).g.s;
                MediaSessionChecks.verify(player, (androidx.media3.session.p_2) this.second);
                int state = player.f();
                // If f() returns 1 and c0(2) holds, d() runs. If it returns 4 and c0(4) holds, X()
                // runs. Any other value skips both.
                if (state == 1) {
                    if (player.c0(2)) {
                        player.d();
                    }
                } else if (state == 4 && player.c0(4)) {
                    player.X();
                }
                // e() runs only when playWhenReady was true and c0(1) holds. Both paths end the
                // task.
                if (this.flag && player.c0(1)) {
                    player.e();
                    return;
                }
                return;
        }
    }
}
