package app.settings

import cachekey.Key
import cachewriter.CacheWriter
import com.google.android.gms.internal.measurement.M2_2
import com.google.android.gms.internal.measurement.N2_2
import com.google.android.gms.internal.measurement.P2_2
import diskcache.DiskCache
import model.PooledObject
import pool.Factory
import java.io.File

/**
 * The library members that the shrinker had merged into SortArgumentDelegate:
 * Glide's no-op disk cache, a Glide pool factory and a Firebase measurement flag. Firebase
 * measurement is not served and the pooled type is unknown, so this file is not built. The
 * Factory and DiskCache members keep no state.
 */
internal class SortArgumentDelegateLibraryMembers :
    FlagSupplier, Factory, DiskCache {

    /**
     * Every cache lookup misses.
     */
    override fun get(cacheKey: Key): File? = null

    /**
     * The writer is never called, so nothing is stored.
     */
    override fun put(cacheKey: Key, writer: CacheWriter) {}

    /**
     * Each call returns a new PooledObject, so no instance is shared.
     */
    override fun create(): Any = PooledObject()

    // Reads the current value of a measurement flag
    override fun zza(): Any {
        // The casts only check the type and their result is discarded. A mismatch throws
        // ClassCastException before the flag is read.
        N2_2.c.get() as M2_2 as P2_2
        return P2_2.a.a() as Boolean
    }
}
