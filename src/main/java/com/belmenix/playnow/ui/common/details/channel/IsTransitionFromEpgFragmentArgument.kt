/*
 * Backs an optional Boolean fragment property with the arguments Bundle under one fixed key.
 * Reading casts the stored entry; writing puts or removes it and then checks the result by reading
 * it back.
 */
package com.belmenix.playnow.ui.common.details.channel

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Optional fragment argument stored under the fixed "isTransitionFromEpgFragment" key; the constructor key is not used.
 */
class IsTransitionFromEpgFragmentArgument(key: String): ReadWriteProperty<Fragment, Boolean?> {

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): Boolean? {
        return try {
            (thisRef.arguments?.get("isTransitionFromEpgFragment")) as Boolean?
        } catch (ex: Exception) {
            throw IllegalStateException(
                "Could not get argument of type ${Boolean::class.javaObjectType} and key isTransitionFromEpgFragment: ${ex.message}",
                ex
            )
        }
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: Boolean?) {
        // On the first write with no arguments, a new Bundle is attached to the fragment so the
        // entry has somewhere to live and later reads see it.
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        if (value != null) arguments.putBoolean("isTransitionFromEpgFragment", value)
        else arguments.remove("isTransitionFromEpgFragment")
        val argument = arguments.get("isTransitionFromEpgFragment")
        require(argument == value) {"Optional argument value should be $value"}
    }

}
