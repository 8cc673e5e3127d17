/*
 * Sends analytics events to the service's client after validating them, and keeps at most one
 * registered callback payload per origin. logEvent drops an event silently if the origin, the
 * event with its params, or the three together fail a BubbleInfo check. registerEventCallback
 * builds payloads only for the origins fiam and clx, connects each one to the service through an
 * EventListenerAdapter, and stores it in listeners.
 */
package app.measurement;

import android.os.Bundle;

import androidx.recyclerview.widget.H0_2;

import com.bumptech.glide.load.data.k_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.o0_2;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import analytics.BubbleInfo;
import analytics.EventListenerAdapter;
import app.multi.LogSink;
import app.multi.RequestPayload;
import sdk.NpawRequestListener;

public final class EventRegistry implements ChunkCallback {
    /**
     * Declared volatile so a value written by one thread is seen by the others; this class never
     * assigns it.
     */
    public static volatile EventRegistry instance;
    public final NpawRequestListener service;
    public final ConcurrentHashMap listeners = new ConcurrentHashMap();

    public EventRegistry(NpawRequestListener service) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(service);
        this.service = service;
    }

    public final void logEvent(String origin, String name, Bundle params) {
        // A null params is replaced with an empty Bundle, so the checks and the client always
        // receive one.
        if (params == null) {
            params = new Bundle();
        }

        if (!BubbleInfo.isValidOrigin(origin)) {
            return;
        }

        if (!BubbleInfo.isValidEvent(name, params)) {
            return;
        }

        if (!BubbleInfo.areParamsValid(origin, name, params)) {
            return;
        }

        // For origin clx with event _ae, the params gain _r set to 1 before they are sent.
        if ("clx".equals(origin) && "_ae".equals(name)) {
            params.putLong("_r", 1L);
        }

        f0_2 client = (f0_2) this.service.client;
        client.e(new o0_2(client, origin, name, params, true));
    }

    public final k_2 registerEventCallback(String origin, LogSink sink) {
        if (!BubbleInfo.isValidOrigin(origin)) {
            return null;
        }

        // An empty origin skips the duplicate check, but it then matches neither fiam nor clx and
        // still returns null below.
        if (!origin.isEmpty() && this.listeners.containsKey(origin) && this.listeners.get(origin) != null) {
            return null;
        }

        Object payload;
        if ("fiam".equals(origin)) {
            RequestPayload fiamPayload = new RequestPayload(18, false);
            payload = fiamPayload;
            fiamPayload.sink = sink;
            this.service.registerListener(new EventListenerAdapter(0, payload));
            fiamPayload.entries = new HashSet();
        } else if ("clx".equals(origin)) {
            H0_2 clxPayload = new H0_2(22, false);
            payload = clxPayload;
            clxPayload.c = sink;
            this.service.registerListener(new EventListenerAdapter(1, payload));
        } else {
            payload = null;
        }

        // Any other origin ends here with null, so only the two known origins are ever stored in
        // listeners.
        if (payload == null) {
            return null;
        }

        this.listeners.put(origin, payload);
        return new k_2(17);
    }
}
