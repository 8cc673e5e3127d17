/*
 * Lazily builds one SharedClient and returns that same instance to every caller, creating it under
 * the holder's lock so concurrent first calls cannot build two.
 */
package app.cache.holder;

import client.SharedClient;

import android.content.Context;

public final class SharedClientHolder {
    public static final SharedClientHolder INSTANCE = new SharedClientHolder();
    public SharedClient client = null;

    public static SharedClient getClient(Context context) {
        SharedClient client;
        SharedClientHolder holder = INSTANCE;
        synchronized (holder) {
            if (holder.client == null) {
                // Falls back to the given context when no application context is returned.
                Context appContext = context.getApplicationContext();
                SharedClient newClient = new SharedClient(appContext != null ? appContext : context, '\0');
                holder.client = newClient;
            }
            client = holder.client;
        }
        return client;
    }
}
