/*
 * Reads the head entry of a string queue held in a PreferenceWriter and turns it into a
 * PendingOperation without removing the entry from the queue.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.store.PreferenceWriter;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.regex.Pattern;

public final class PendingItemQueue {
    public static WeakReference cache;
    public PreferenceWriter queue;
    public Executor executor;

    public PendingItemQueue(SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
    }

    /**
     * Synchronized on this object, and also locked on the deque while reading, so writers that
     * lock the deque never collide with the peek. An empty queue gives null.
     */
    public final synchronized PendingOperation peekPendingItem() {
        PreferenceWriter preferenceWriter = this.queue;
        String str;
        synchronized ((ArrayDeque) preferenceWriter.queue) {
            str = (String) ((ArrayDeque) preferenceWriter.queue).peek();
        }
        Pattern pattern = PendingOperation.PATTERN;
        PendingOperation operation = null;
        // Entries are stored as two parts joined by "!"
        if (!TextUtils.isEmpty(str)) {
            // The limit of -1 keeps trailing empty parts, so "a!" splits into "a" and an empty
            // string and still counts as two parts.
            String[] parts = str.split("!", -1);
            // An entry with no separator, or with more than one, yields null instead of an
            // operation.
            if (parts.length == 2) {
                operation = new PendingOperation(parts[0], parts[1]);
            }
        }
        return operation;
    }
}
