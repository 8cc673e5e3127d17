package com.bumptech.glide.load.data

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's own code that its files reach under this name; [kind] selects what an instance does.
 * Kinds 2 to 11 keep a fragment property in the fragment's arguments bundle, under the property's
 * name; only kind 10 (a nullable e-mail) may be missing.
 */
class k_2<T>(@JvmField val kind: Int) : ReadWriteProperty<Fragment, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        val key = property.name
        val value = thisRef.arguments?.get(key)
        if (value == null && kind != 10) {
            throw IllegalStateException("Could not get argument of key $key: it is not set")
        }
        return value as T
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        // The bundle is created and attached on the first write; later writes add to it.
        val args: Bundle = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        args.putAll(bundleOf(property.name to value))
    }
}
