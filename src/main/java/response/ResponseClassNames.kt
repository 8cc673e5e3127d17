/*
 * Builds the package name plus ".Response", for example a.b becoming a.b.Response.
 */
package response

import android.content.Context

object ResponseClassNames {
    @JvmStatic
    fun responseClassName(context: Context) = "${context.packageName}.Response"

}
