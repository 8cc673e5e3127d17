/*
 * Builds the location of the image cache directory "image_cache" from a base directory.
 * resolveCacheFile measures the root prefix of the cache name much as platform path parsing does,
 * and only a name whose root length is 0 is joined onto the base.
 */
package imagecache

import app.concurrency.CmgPrefs
import java.io.File

abstract class ImageCacheFiles : CmgPrefs()
{
    companion object
    {
        // Resolves "image_cache" against the given base, unless the cache path is already rooted
        @JvmStatic
        fun resolveCacheFile(file: File): File
        {
            var cacheFile = File("image_cache")
            val path = cacheFile.path
            val separatorChar = File.separatorChar
            val first = path.indexOf(separatorChar, 0)
            val rootLength: Int
            // A leading separator is a root of length 1, unless two separators open a network
            // path, whose root then runs through the separator that follows the share name.
            if (first == 0)
            {
                if (path.length > 1 && path[1] == separatorChar)
                {
                    val second = path.indexOf(separatorChar, 2)
                    if (second >= 0)
                    {
                        val third = path.indexOf(separatorChar, second + 1)
                        rootLength = if (third >= 0) third + 1 else path.length
                    }
                    else
                    {
                        rootLength = 1
                    }
                }
                else
                {
                    rootLength = 1
                }
            }
            else
            {
                // A drive letter is a root: a name starting "C:" plus a separator has first at 2
                // and a root length of 3, and a bare "C:" has a root length of 2.
                rootLength = if (first > 0 && path[first - 1] == ':') first + 1 else if (first == -1 && path.endsWith(':')) path.length else 0
            }
            if (rootLength <= 0)
            {
                val base = file.toString()
                // A separator is added only when the base is non-empty and lacks a trailing one,
                // so base /data/app and base /data/app/ both give /data/app/image_cache, while an
                // empty base leaves the bare relative name.
                cacheFile = if (base.isNotEmpty() && !base.endsWith(separatorChar)) File(base + separatorChar + cacheFile)
                else File(base + cacheFile)
            }
            return cacheFile
        }
    }
}
