/*
 * Pairs a ChunkCallback configuration with its own raw HashMap of entries, which starts empty for
 * each new instance.
 */
package app.cache.state;

import app.backcallback.ChunkCallback;

import android.content.Context;

import java.util.HashMap;

public final class CacheState {
    public final ChunkCallback config;

    public final HashMap entries;

    public CacheState(Context context, ChunkCallback config) {
        HashMap entries = new HashMap();
        this.config = config;
        this.entries = entries;
    }

}
