/*
 * Supplies image loaders that turn an ImageUrl into an InputStream: it asks the multi-model
 * factory for that loader and wraps the result in a StreamLoader.
 */
package app.image

import imageloading.ImageUrl
import imageloading.ModelLoader
import imageloading.ModelLoaderFactory
import imageloading.MultiModelLoaderFactory
import java.io.InputStream
import loaders.StreamLoader

object StreamLoaderFactory : ModelLoaderFactory {
    override fun createLoader(multiFactory: MultiModelLoaderFactory): ModelLoader {
        val loader = multiFactory.build(ImageUrl::class.java, InputStream::class.java)
        return StreamLoader(loader, null, 1)
    }
}
