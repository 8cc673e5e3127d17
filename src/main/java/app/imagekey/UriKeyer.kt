package app.imagekey

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import coil.key.Keyer
import coil.request.Options

/**
 * Builds the key for a [Uri]. Android resource URIs get the current
 * configuration's UI mode appended to them.
 */
class UriKeyer : Keyer<Uri> {

    override fun key(data: Uri, options: Options): String {
        return if (data.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE) {
            data.toString()
        } else {
            val configuration = options.context.resources.configuration
            // Only the night bits of uiMode enter the key, so switching dark mode changes the key
            // for the same resource URI.
            val nightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            "$data-$nightMode"
        }
    }
}
