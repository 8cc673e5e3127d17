/*
 * Pairs a long with an object and uses them in three roles chosen by the method called. As a
 * database function, it stores the long as next_request_ms for a transport target. As a result
 * producer, it sets one media item at index 0, starting at the long as position. As a listener
 * invocation, it reports audio position advancing with the snapshot and the long.
 */
package androidx.media3.session;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.collect.ImmutableList;

public final class U_2 implements d0_2, persistence.SqlFunction, util.ListenerInvocation {
    public final long a;
    public final Object c;

    public U_2(long j, transport.TransportTarget transportTarget) {
        this.a = j;
        this.c = transportTarget;
    }

    public U_2(Object obj, long j) {
        this.c = obj;
        this.a = j;
    }

    @Override
    public Object apply_2(Object obj) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        ContentValues contentValues = new ContentValues();
        contentValues.put("next_request_ms", Long.valueOf(this.a));
        transport.TransportTarget transportContext = (transport.TransportTarget) this.c;
        String[] strArr = {transportContext.backendName, String.valueOf(codec.PriorityCodec.toInt(transportContext.priority))};
        // update returns the number of changed rows, so a result below 1 means no row matches this
        // backend and priority; the key columns are then added so the insert creates that row.
        if (sQLiteDatabase.update("transport_contexts", contentValues, "backend_name = ? and priority = ?", strArr) < 1) {
            contentValues.put("backend_name", transportContext.backendName);
            contentValues.put("priority", Integer.valueOf(codec.PriorityCodec.toInt(transportContext.priority)));
            sQLiteDatabase.insert("transport_contexts", null, contentValues);
        }
        return null;
    }

    @Override
    public Object g(y_2 session, o_2 controllerInfo, int i) {
        return session.n(controllerInfo, ImmutableList.of((media.MediaItemRef) this.c), 0, this.a);
    }

    @Override
    public void invoke(Object obj) {
        ((analytics.AudioListener) obj).onAudioPositionAdvancing((analytics.AudioSnapshot) this.c, this.a);
    }
}
