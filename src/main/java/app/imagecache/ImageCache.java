/*
 * Bitmap memory cache keyed by coil MemoryCache.Key, trimmed by level.
 */
package app.imagecache;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Map;

public interface ImageCache {
    BitmapValue get(MemoryCache.Key key);
    void set(MemoryCache.Key key, Bitmap bitmap, Map map);
    void trimMemory(int level);
}
