/*
 * Stores and reads one fragment property in the fragment's arguments Bundle under a fixed key, so
 * the value stays with the arguments when the fragment is recreated. A property declared with `by
 * ArgumentDelegate(key, type)` sends writes to setValue, which creates the Bundle on first use and
 * picks a typed put method from the declared type. Reads go to getValue, which fetches the raw
 * entry and casts it to the boxed Java class of that type. A read before any write fails with
 * IllegalStateException.
 */
package com.belmenix.playnow.ui.account.login.login

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * Keeps a fragment property in the fragment's arguments bundle under [key].
 */
class ArgumentDelegate<T : Any>(private val key: String, private val type: KClass<T>) : ReadWriteProperty<Fragment, T> {

    /**
     * Any failure here, whether no Bundle, no entry for the key or an entry of another type, is
     * rethrown as IllegalStateException naming the key and the type.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        try {
            // javaObjectType gives the boxed class, e.g. java.lang.Boolean for Boolean::class, so
            // a value stored with putBoolean still passes the cast.
            type.javaObjectType.cast(
                thisRef.arguments?.get(key)
                    ?: throw NullPointerException("null cannot be cast to non-null type ${type.qualifiedName}")
            )
        } catch (ex: Exception) {
            throw IllegalStateException("Could not get argument of type ${type.javaObjectType} and key $key: ${ex.message}", ex)
        }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        // A new Bundle is attached only when none exists, so entries already written under other
        // keys are kept.
        val args: Bundle = thisRef.arguments ?: Bundle().also {
            thisRef.arguments = it
        }

        args.putValue(key, value)

        require(args[key] == value) { "Argument value should be $value" }
    }

    @Suppress("UNCHECKED_CAST")
    private fun Bundle.putValue(key: String, value: T) = when (type) {
        Boolean::class -> putBoolean(key, value as Boolean)
        Byte::class -> putByte(key, value as Byte)
        Char::class -> putChar(key, value as Char)
        Short::class -> putShort(key, value as Short)
        Int::class -> putInt(key, value as Int)
        Long::class -> putLong(key, value as Long)
        Float::class -> putFloat(key, value as Float)
        Double::class -> putDouble(key, value as Double)
        String::class -> putString(key, value as String)
        CharSequence::class -> putCharSequence(key, value as CharSequence)

        IBinder::class -> putBinder(key, value as IBinder)

        Size::class -> putSize(key, value as Size)

        SizeF::class -> putSizeF(key, value as SizeF)
        Parcelable::class -> putParcelable(key, value as Parcelable)
        Serializable::class -> putSerializable(key, value as Serializable)

        ByteArray::class -> putByteArray(key, value as ByteArray)
        CharArray::class -> putCharArray(key, value as CharArray)
        ShortArray::class -> putShortArray(key, value as ShortArray)
        IntArray::class -> putIntArray(key, value as IntArray)
        LongArray::class -> putLongArray(key, value as LongArray)
        FloatArray::class -> putFloatArray(key, value as FloatArray)
        DoubleArray::class -> putDoubleArray(key, value as DoubleArray)
        Array<String>::class -> putStringArray(key, value as Array<String?>)

        Bundle::class -> putBundle(key, value as Bundle)
        SparseArray::class -> putSparseParcelableArray(key, value as SparseArray<out Parcelable>)

        Array<CharSequence>::class -> putCharSequenceArray(key, value as Array<out CharSequence>)
        Array<Parcelable>::class -> putParcelableArray(key, value as Array<out Parcelable>)
        Array<Serializable>::class -> putSerializable(key, value as Array<Serializable>)

        // Boxed Boolean arrays have no typed Bundle method, so they are stored as a Serializable.
        Array<Boolean>::class -> putSerializable(key, value as Array<Boolean>)

        else -> when (value) {
            is CharSequence -> putCharSequence(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            else -> throw IllegalArgumentException("Could not put value of type ${type.javaObjectType}: $value")
        }
    }
}
