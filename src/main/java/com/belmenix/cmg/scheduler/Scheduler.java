/*
 * Keeps a persistent set of alarms, each carrying a response with its analytics data, and
 * registers them with AlarmManager so that AlarmReceiver is woken at the given time. The single
 * instance from SingletonHolder shares one SchedulerState, guarded by LOCK, which is serialized to
 * a private file after changes and reloaded by init. init must run before any scheduling: it
 * starts the handler thread used for activation tasks, restores or creates the state and registers
 * every stored alarm again. Each alarm is keyed by its request code in hex, which also makes its
 * pending intent unique.
 */
package com.belmenix.cmg.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.belmenix.cmg.analytics.Analytics;
import com.belmenix.cmg.model.CmgResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class Scheduler {

    /**
     * Guards every read and write of state; AlarmReceiver also holds it while it looks up and
     * removes alarms.
     */
    public static final Object LOCK = new Object();

    public AlarmManager alarmManager;
    public SchedulerState state;
    /**
     * Runs on a dedicated background thread started in init, so activation tasks posted here stay
     * off the main thread.
     */
    public Handler handler;
    /**
     * Set only at the end of init; AlarmReceiver checks it under the instance's monitor before
     * calling init.
     */
    public boolean initialized = false;

    private Scheduler() {
    }

    public void init(Context context) {
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        HandlerThread handlerThread = new HandlerThread(
                "CmgSchedulerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // Restore state
        synchronized (LOCK) {
            // A file that fails to deserialize is deleted, so the next start begins with an empty
            // state instead of failing on the same file again.
            if (context.getFileStreamPath("CmgSchedulerState").exists()) {
                ObjectInputStream input = null;
                try {
                    input = new ObjectInputStream(new BufferedInputStream(
                            context.openFileInput("CmgSchedulerState")));
                    state = (SchedulerState) input.readObject();
                } catch (IOException | ClassNotFoundException
                        | IllegalArgumentException e) {
                    context.deleteFile("CmgSchedulerState");
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        // Prepare state
        synchronized (LOCK) {
            // Deserialization does not run the SchedulerState constructor, so a field missing from
            // the stored stream stays null and is filled in here.
            if (state == null) {
                state = new SchedulerState();
            }
            if (state.scheduledAlarms == null) {
                state.scheduledAlarms = new HashMap<String, ScheduledAlarm>();
            }
            if (state.eventResponses == null) {
                state.eventResponses = new HashMap<String, LinkedList<AnalyticsCmgResponse>>();
            }
            if (state.queuedResponses == null) {
                state.queuedResponses = new LinkedList<QueuedCmgResponse>();
            }
        }

        // Refresh alarms
        synchronized (LOCK) {
            // Stored alarms are registered again because AlarmManager registrations do not survive
            // a reboot. The same request code and URI give the same pending intent, so an alarm
            // that is still pending is replaced, not doubled.
            for (ScheduledAlarm alarm : state.scheduledAlarms.values()) {
                String message = "Refreshing alarm: " + alarm;
                alarmManager.set(
                        AlarmManager.RTC,
                        alarm.getTime(),
                        alarm.createPendingIntent(context));
            }
        }

        initialized = true;
    }

    /**
     * Holder idiom: INSTANCE is created once, when the holder class is first used.
     */
    public static final class SingletonHolder {
        public static final Scheduler INSTANCE = new Scheduler();
    }

    /**
     * Bundles a response with its analytics data so both are stored and restored together.
     */
    public static class AnalyticsCmgResponse implements Serializable {
        private static final long serialVersionUID = -3665860998377613680L;

        public Analytics.AnalyticsData analyticsData;
        public CmgResponse cmgResponse;

        public AnalyticsCmgResponse(Analytics.AnalyticsData analyticsData,
                CmgResponse cmgResponse) {
            super();
            this.analyticsData = analyticsData;
            this.cmgResponse = cmgResponse;
        }
    }

    public static class ScheduledAlarm implements Serializable {
        private static final long serialVersionUID = -7810813411333683877L;

        public static AnalyticsCmgResponse responseOf(ScheduledAlarm alarm) {
            return alarm.mResponse;
        }

        /**
         * Used as the PendingIntent request code and, in hex, as the key in scheduledAlarms and
         * the path of the alarm URI.
         */
        private final int mRequestCode;
        private AnalyticsCmgResponse mResponse;
        private long mTime;

        public ScheduledAlarm(AnalyticsCmgResponse response, long time,
                int requestCode) {
            super();
            mResponse = response;
            mTime = time;
            mRequestCode = requestCode;
        }

        public PendingIntent createPendingIntent(Context context) {
            // Build intent with unique URI, so that pending intents of
            // different alarms are distinguished
            String requestCodeHex = requestCodeHex();
            // For example, code -2147483647 gives path "80000001", which AlarmReceiver turns back
            // into the map key.
            Uri uri = new Uri.Builder().scheme("n7cmg").authority("cmg.alarms.example")
                    .path(requestCodeHex).build();
            Intent alarmIntent = new Intent("com.belmenix.cmg.ACTION_ACTIVATE", uri,
                    context,
                    AlarmReceiver.class);

            // Put additional data if provided
            String actType = "N/A";
            // The activation type travels as an extra so the receiver can spot queued alarms;
            // "N/A" is sent when it is unknown, and fromValue maps that to NOW.
            if (mResponse != null && mResponse.cmgResponse != null
                    && mResponse.cmgResponse.activationType != null) {
                actType = mResponse.cmgResponse.activationType;
            }
            alarmIntent.putExtra("com.belmenix.cmg.EXTRA_ACITVATION_TYPE", actType);

            // Prepare
            PendingIntent sender = PendingIntent.getBroadcast(context, mRequestCode,
                    alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // FLAG_UPDATE_CURRENT makes a pending intent rebuilt for the same code carry the
            // extras just set.
            return sender;
        }

        public String requestCodeHex() {
            // Integer.toHexString treats the code as unsigned, so negative codes give eight
            // digits, e.g. -1 gives "ffffffff" while 255 gives "ff".
            return Integer.toHexString(mRequestCode);
        }

        public AnalyticsCmgResponse getResponse() {
            return mResponse;
        }

        public long getTime() {
            return mTime;
        }

        @Override
        public boolean equals(Object o) {
            if ((o instanceof ScheduledAlarm)
                    && mRequestCode == ((ScheduledAlarm) o).mRequestCode) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ScheduledAlarm[");
            sb.append(requestCodeHex());
            sb.append(", ");
            sb.append(new Date(mTime));
            sb.append(", ");

            String actType = "N/A";
            if (mResponse != null && mResponse.cmgResponse != null
                    && mResponse.cmgResponse.activationType != null) {
                actType = mResponse.cmgResponse.activationType;
            }
            sb.append(actType);

            sb.append(']');
            return sb.toString();
        }
    }

    /**
     * Links a queued response to its alarm; AlarmReceiver removes the entry when that alarm fires.
     */
    public static class QueuedCmgResponse implements Serializable {
        private static final long serialVersionUID = 4529750688312651602L;

        public ScheduledAlarm scheduledAlarm;
        public long delay;
        public long limit;
    }

    public static class SchedulerState implements Serializable {
        private static final long serialVersionUID = 1736932024989611322L;

        public HashMap<String, ScheduledAlarm> scheduledAlarms;
        public HashMap<String, LinkedList<AnalyticsCmgResponse>> eventResponses;
        public LinkedList<QueuedCmgResponse> queuedResponses;
        public long lastActivationTime;
        /**
         * Last request code handed out; a new state starts at Integer.MIN_VALUE, so its first
         * alarm gets MIN_VALUE + 1.
         */
        public int requestCodeCounter;

        public SchedulerState() {
            queuedResponses = new LinkedList<>();
            lastActivationTime = Long.MAX_VALUE;
            eventResponses = new HashMap<>();
            scheduledAlarms = new HashMap<>();
            requestCodeCounter = Integer.MIN_VALUE;
        }
    }

    /**
     * Overwrites the whole state file under LOCK; an I/O error is only printed and the caller is
     * not told.
     */
    public final void saveState(Context context) {
        synchronized (LOCK) {
            ObjectOutputStream output = null;
            try {
                output = new ObjectOutputStream(new BufferedOutputStream(
                        context.openFileOutput("CmgSchedulerState",
                                Context.MODE_PRIVATE)));
                output.writeObject(state);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Moves an alarm's response to a new time under a new request code. The old pending intent is
     * cancelled in AlarmManager and the old entry is removed from the state. scheduleAlarm then
     * registers, stores and saves the new alarm, which is returned.
     */
    public final ScheduledAlarm replaceAlarm(Context context,
            ScheduledAlarm alarm,
            long newTime) {
        String message = "Replacing alarm " + alarm;
        // The rebuilt pending intent has the same code and URI as the registered one, so cancel
        // finds the pending alarm.
        alarmManager.cancel(alarm.createPendingIntent(context));
        ScheduledAlarm replacementAlarm;

        synchronized (LOCK) {
            state.scheduledAlarms.remove(alarm.requestCodeHex());
        }

        replacementAlarm = scheduleAlarm(
                context,
                ScheduledAlarm.responseOf(alarm),
                newTime);
        alarm.requestCodeHex();
        replacementAlarm.requestCodeHex();
        return replacementAlarm;
    }

    public final ScheduledAlarm scheduleAlarm(Context context,
            AnalyticsCmgResponse response, long time) {
        int requestCode;
        synchronized (LOCK) {
            // generate request code
            if (state.requestCodeCounter == Integer.MAX_VALUE) {
                requestCode = state.requestCodeCounter = Integer.MIN_VALUE;
            } else {
                requestCode = ++state.requestCodeCounter;
            }
        }
        // make new alarm
        ScheduledAlarm alarm = new ScheduledAlarm(response, time, requestCode);
        // schedule internal alarm
        String message = "Scheduling alarm " + alarm;
        // RTC takes wall-clock milliseconds and does not wake a sleeping device; the alarm is
        // delivered when the device next wakes.
        alarmManager.set(AlarmManager.RTC, time,
                alarm.createPendingIntent(context));
        // save internal alarm
        synchronized (LOCK) {
            // Stored after registering, so the saveState call just below writes it to disk.
            state.scheduledAlarms.put(alarm.requestCodeHex(), alarm);
        }
        saveState(context);
        return alarm;
    }

    /**
     * Returns the non-negative activation delay of the response, or 0 if it
     * is missing or invalid.
     * 
     * @param response
     * @return delay
     */
    public static long getActivationDelay(CmgResponse response) {
        // A null response, or a null or empty delay string, gives 0 without parsing.
        long delay = 0;
        if (response != null && !TextUtils.isEmpty(response.activationDelay)) {
            delay = parseDelay(response.activationDelay);
        }
        return delay;
    }

    public static long parseDelay(String delayStr) {
        long delay = 0;
        try {
            // Negative values are clamped, e.g. "-5" gives 0 while "1500" gives 1500; text that is
            // not a whole number, e.g. "1.5", also leaves 0.
            delay = Math.max(0, Long.parseLong(delayStr));
        } catch (NumberFormatException e) {
        }
        return delay;
    }
}
