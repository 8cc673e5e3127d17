/*
 * Backs a required Long fragment property with the arguments Bundle under one fixed key; unlike
 * the optional variants, the setter never removes the entry and the getter never returns null.
 */
package com.belmenix.playnow.ui.common.details.channel

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Required fragment argument stored under the fixed "productId" key; the constructor key is not used.
 */
class ProductIdArgument(key: String) : ReadWriteProperty<Fragment, Long> {
    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: Long) {
        // Attaches a fresh Bundle if none exists.
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        arguments.putLong("productId", value)
        val argument = arguments.get("productId")
        require(argument == value) { "Argument value should be $value" }
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Long {
        return try {
            val argument = thisRef.arguments?.get("productId")
            // A missing entry is turned into a NullPointerException inside the try, so it reaches
            // the caller as IllegalStateException, as a wrong-typed entry does.
            if (argument == null) {
                throw NullPointerException("null cannot be cast to non-null type kotlin.Long")
            } else {
                argument as Long
            }
        } catch (e: Exception) {
            val javaClass = Long::class.javaObjectType
            throw IllegalStateException("Could not get argument of type $javaClass and key productId: ${e.message}", e)
        }
    }
}
