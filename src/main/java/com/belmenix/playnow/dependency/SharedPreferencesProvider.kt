/*
 * Supplies SharedPreferences built from the scope's Context: index 0 gives the default app
 * preferences, and any other index gives the private file named "excluded_from_backup".
 */
package com.belmenix.playnow.dependency

import android.content.Context
import android.preference.PreferenceManager
import functions.ValueSupplier
import org.koin.core.scope.Scope

class SharedPreferencesProvider(
    private val scope: Scope,
    private val index: Int,
) : ValueSupplier<Any?> {
    override fun invoke(): Any? = when (index) {
        0 -> PreferenceManager.getDefaultSharedPreferences(scope.get(Context::class, null, null) as Context)
        else -> (scope.get(Context::class, null, null) as Context)
            .getSharedPreferences("excluded_from_backup", Context.MODE_PRIVATE)
    }
}
