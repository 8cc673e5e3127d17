/*
 * Immutable pair joining one ImageCache with one SizedImageCache.
 */
package app.imagecache;

public final class CachePair {

    public final ImageCache first;

    public final SizedImageCache second;

    public CachePair(ImageCache imageCache, SizedImageCache sizedImageCache) {
        this.first = imageCache;
        this.second = sizedImageCache;
    }
}
