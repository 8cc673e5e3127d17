package app.imagecache;

import android.text.TextUtils;

import app.callbacks.SessionResult;

import app.settings.MeasurementConfigStore;

import coil.memory.MemoryCache;

import com.google.android.gms.internal.measurement.H1_2;
import com.google.android.gms.internal.measurement.L0_2;
import com.google.android.gms.internal.measurement.w_2;

import java.util.LinkedHashMap;

/**
 * A size-bounded cache that works in one of two modes, chosen by the constructor. In mode 0, each
 * HeaderBinding is weighed by its size, and each entry passed to entryRemoved is put into the
 * SizedImageCache held by the owner, so it lives on in a second cache. Mode 1 starts with a limit
 * of 20 and builds a missing measurement config entry from MeasurementConfigStore.
 */
public final class HybridLruCache extends SessionResult {

    /**
     * 0 for the image cache, 1 for the config cache; it also fixes what delegate holds.
     */
    public final int mode;

    public final Object delegate;

    public HybridLruCache(int maxSize, H1_2 owner) {
        super(maxSize);

        this.mode = 0;
        this.delegate = owner;
    }

    public HybridLruCache(MeasurementConfigStore configStore) {
        super(20);

        this.mode = 1;
        this.delegate = configStore;
    }

    @Override
    public final Object create(Object key) {
        switch (this.mode) {
            case 0:
                return super.create(key);
            default:
                String name = (String) key;
                // An empty or null name throws here, before the store is touched.
                com.google.android.gms.common.internal.Preconditions.checkNotEmpty(name);
                MeasurementConfigStore configStore = (MeasurementConfigStore) this.delegate;
                configStore.ensureInitialized();
                com.google.android.gms.common.internal.Preconditions.checkNotEmpty(name);
                boolean hasConfig = false;
                w_2 cached = null;
                if (!TextUtils.isEmpty(name)) {
                    // A name counts as configured only when its stored entry is non-null and its
                    // r() is non-zero.
                    if (configStore.configs.getOrDefault(name, null) != null && ((L0_2) configStore.configs.getOrDefault(name, null)).r() != 0) {
                        hasConfig = true;
                    }
                }
                if (hasConfig) {
                    if (!configStore.configs.containsKey(name) || configStore.configs.getOrDefault(name, null) == null) {
                        configStore.loadConfig(name);
                    } else {
                        configStore.applyConfig(name, (L0_2) configStore.configs.getOrDefault(name, null));
                    }
                    SessionResult sessionResult = configStore.configCache;
                    // The config cache map is copied while its lock is held, and the name is read
                    // from the copy. Null comes back when the name is not configured or has no
                    // cached value.
                    synchronized (sessionResult) {
                        cached = (w_2) new LinkedHashMap((LinkedHashMap) sessionResult.map).get(name);
                    }
                }
                return cached;
        }

    }

    @Override
    public final void entryRemoved(Object key, Object value, Object replacement) {
        switch (this.mode) {
            case 0:
                MemoryCache.Key cacheKey = (MemoryCache.Key) key;
                HeaderBinding headerBinding = (HeaderBinding) value;
                HeaderBinding headerBinding2 = (HeaderBinding) replacement;
                SizedImageCache sizedImageCache = (SizedImageCache) ((H1_2) this.delegate).a;

                // The replacement is ignored: each removed entry is put into the sized cache with
                // its own bitmap, extras and size.
                sizedImageCache.put(cacheKey, headerBinding.bitmap, headerBinding.extras, headerBinding.size);

                return;
            default:
                return;
        }
    }

    @Override
    public final int sizeOf(Object key, Object value) {
        switch (this.mode) {
            case 0:
                MemoryCache.Key cacheKey = (MemoryCache.Key) key;
                HeaderBinding headerBinding = (HeaderBinding) value;

                // The weight is the binding's size field, so the limit counts those units rather
                // than entries.
                return headerBinding.size;
            default:
                return super.sizeOf(key, value);
        }
    }
}
