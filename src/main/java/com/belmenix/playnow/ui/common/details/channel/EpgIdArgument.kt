/*
 * Backs an optional Long fragment property with the arguments Bundle under one fixed key. Reads
 * cast the stored entry; writes store or remove it, then read it back to verify.
 */
package com.belmenix.playnow.ui.common.details.channel

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Optional fragment argument stored under the fixed "epgId" key; the constructor key is not used.
 */
class EpgIdArgument(key: String): ReadWriteProperty<Fragment, Long?> {

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): Long? {
        // Missing arguments or a missing entry give null; an entry of another type fails the cast
        // and becomes an IllegalStateException that keeps the cause.
        return try {
            (thisRef.arguments?.get("epgId")) as Long?
        } catch (ex: Exception) {
            throw IllegalStateException(
                "Could not get argument of type ${Long::class.javaObjectType} and key epgId: ${ex.message}",
                ex
            )
        }
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: Long?) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        // Null deletes the key, so the next read returns null.
        if (value != null) arguments.putLong("epgId", value)
        else arguments.remove("epgId")
        val argument = arguments.get("epgId")
        require(argument == value) {"Optional argument value should be $value"}
    }

}
