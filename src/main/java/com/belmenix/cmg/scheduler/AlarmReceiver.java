/*
 * Receives the broadcasts fired by the alarms the Scheduler sets and by retry requests. For an
 * activation it makes sure the shared Scheduler is initialised and finds the stored alarm by the
 * hex request code in the intent's URI path. It removes that alarm, and any queue entry tied to
 * it, from the state. It then posts the response to the scheduler's handler thread as an
 * ActivationTask and saves the state. A retry passes the intent's extras straight to
 * CmgActions.executeAction.
 */
package com.belmenix.cmg.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cmg.core.internal.CmgActions;
import cmg.core.internal.scheduling.ActivationTask;

public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String loggerTag = "n7.cmg.AlarmReceiver";

        if (intent == null || intent.getAction() == null) {
            Log.w(loggerTag, "Null intent or action - ignoring.");
            return;
        }

        switch (intent.getAction()) {
            case "com.belmenix.cmg.ACTION_ACTIVATE":
                Scheduler scheduler = Scheduler.SingletonHolder.INSTANCE;
                // The process may have been started just for this broadcast, so the singleton is
                // initialised here; init also restores the saved alarms from disk.
                synchronized (scheduler) {
                    if (!scheduler.initialized) {
                        scheduler.init(context);
                    }
                }

                // Odczytaj request code
                Uri data = intent.getData();
                String path = data.getPath();
                // The path is "/" followed by the request code in hex, as built by
                // ScheduledAlarm.createPendingIntent, e.g. path "/80000001" gives key "80000001".
                String requestCodeHex = path.substring(path.indexOf('/') + 1);

                synchronized (Scheduler.LOCK) {
                    Scheduler.ScheduledAlarm scheduledAlarm = scheduler.state.scheduledAlarms
                            .get(requestCodeHex);
                    // An alarm not found in the state has already been removed, so nothing is run
                    // for it.
                    if (scheduledAlarm != null) {

                        String actType = intent
                                .getStringExtra("com.belmenix.cmg.EXTRA_ACITVATION_TYPE");

                        String short_info = "Received alarm " + requestCodeHex
                                + ": "
                                + scheduledAlarm.getResponse().cmgResponse;

                        if (actType != null) {
                            // Only QUEUE alarms have a queue entry to drop. The entry is matched
                            // by request code through ScheduledAlarm.equals, and the loop stops
                            // right after the removal, so the changed list is not iterated
                            // further.
                            switch (ActivationType.fromValue(actType)) {
                                case QUEUE:
                                    for (Scheduler.QueuedCmgResponse queued : scheduler.state.queuedResponses) {
                                        if (queued.scheduledAlarm
                                                .equals(scheduledAlarm)) {
                                            scheduler.state.queuedResponses
                                                    .remove(queued);
                                            break;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Removing the alarm before posting the task means a repeated broadcast
                        // for the same code finds nothing and does not run the response twice.
                        scheduler.state.scheduledAlarms
                                .remove(scheduledAlarm.requestCodeHex());

                        Scheduler.AnalyticsCmgResponse analyticsCmgResponse = scheduledAlarm
                                .getResponse();
                        scheduler.handler.post(new ActivationTask(scheduler, context,
                                analyticsCmgResponse));
                        // Saved while LOCK is still held, so the removals reach disk before
                        // another thread can change the state.
                        scheduler.saveState(context);
                    }
                }
                break;
            case "com.belmenix.cmg.ACTION_RETRY":
                if (intent.getExtras() != null) {
                    CmgActions.executeAction(context,
                            intent.getExtras());
                } else {
                    Log.w(loggerTag, "Null extras for retry - ignoring.");
                }
                break;
            default:
                break;
        }

        return;
    }
}
