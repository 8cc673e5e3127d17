/*
 * Accepts file names by a numeric filterType: 0 takes the .der suffix, 1 to 3 take fixed prefixes,
 * and any other value takes "event" names not ending in "_".
 */
package app.cert

import java.io.File
import java.io.FilenameFilter

class CertFileFilter(val filterType: Int) : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean {
        return when (filterType) {
            0 -> name.endsWith(".der")
            1 -> name.startsWith("aqs.")
            2 -> name.startsWith(".ae")
            3 -> name.startsWith("event")
            else -> name.startsWith("event") && !name.endsWith("_")
        }
    }

}
