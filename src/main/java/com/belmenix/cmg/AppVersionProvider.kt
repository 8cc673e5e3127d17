/*
 * Reads the app's own package info and formats it as "versionName (versionCode)"; when the package
 * manager cannot find the app's own package, it returns an empty string instead.
 */
package com.belmenix.cmg

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** The app's version as the CMG analytics report it: "versionName (versionCode)". */
object AppVersionProvider {
    @JvmStatic
    fun getPackageVersion(context: Context): String = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // API 28 and later give the long version code, and older releases only the int one;
        // versionName 1.2 with code 42 gives "1.2 (42)".
        val code = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else {
            @Suppress("DEPRECATION")
            info.versionCode.toLong()
        }
        "${info.versionName} ($code)"
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
