/*
 * Bitmap cache like ImageCache, except each put states the entry's size.
 */
package app.imagecache;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Map;

public interface SizedImageCache {
    BitmapValue get(MemoryCache.Key key);
    void put(MemoryCache.Key key, Bitmap bitmap, Map map, int size);
    void trimMemory(int level);
}
