/*
 * Backs an optional Boolean fragment property with the arguments Bundle under one fixed key; the
 * getter and setter share only that Bundle entry, with no field of their own.
 */
package com.belmenix.playnow.ui.common.details.channel

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Optional fragment argument stored under the fixed "playLiveFromStart" key; the constructor key is not used.
 */
class PlayLiveFromStartArgument(key: String): ReadWriteProperty<Fragment, Boolean?> {

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): Boolean? {
        // An entry stored as some other type, such as a Long, throws ClassCastException here,
        // which is wrapped in IllegalStateException.
        return try {
            (thisRef.arguments?.get("playLiveFromStart")) as Boolean?
        } catch (ex: Exception) {
            throw IllegalStateException(
                "Could not get argument of type ${Boolean::class.javaObjectType} and key playLiveFromStart: ${ex.message}",
                ex
            )
        }
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: Boolean?) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        if (value != null) arguments.putBoolean("playLiveFromStart", value)
        else arguments.remove("playLiveFromStart")
        val argument = arguments.get("playLiveFromStart")
        // A mismatch after the write raises IllegalArgumentException through require.
        require(argument == value) {"Optional argument value should be $value"}
    }

}
