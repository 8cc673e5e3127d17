package com.bumptech.glide

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import org.threeten.bp.Duration
import retrofit2.Converter
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's own code that its files reach under this name; [kind] selects what an instance does.
 * Kinds 3 to 12 keep a fragment property in the fragment's arguments bundle, under the property's
 * name (only kind 4, a nullable text, may be missing). Kind 15 writes a [Duration] into a request
 * as its whole number of seconds.
 */
class c_2<T>(@JvmField val kind: Int) : ReadWriteProperty<Fragment, T>, Converter<T, String> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        val key = property.name
        val value = thisRef.arguments?.get(key)
        if (value == null && kind != 4) {
            throw IllegalStateException("Could not get argument of key $key: it is not set")
        }
        return value as T
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        // The bundle is created and attached on the first write; later writes add to it.
        val args: Bundle = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        args.putAll(bundleOf(property.name to value))
    }

    override fun convert(value: T): String = when (kind) {
        15 -> (value as Duration).seconds.toString()
        else -> value.toString()
    }
}
