/*
 * Lets a fragment property read and write a SortType through the fragment's argument Bundle under
 * the fixed key "sort". Reading casts whatever the Bundle holds and turns any failure into an
 * IllegalStateException. Writing picks a typed put method, falls back to the value's runtime type,
 * then reads the entry back and checks that it equals the value.
 */
package app.settings

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.belmenix.playnow.api.v2.common.dto.SortType
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that keeps a SortType in the fragment's arguments under the key "sort". (The
 * shrinker had merged Glide's no-op disk cache, a pool factory and a Firebase flag into it.)
 */
class SortArgumentDelegate<in TFragment : Fragment> :
    ReadWriteProperty<TFragment, SortType> {

    /**
     * Used only to name the expected type in error messages.
     */
    private val valueClass = SortType::class.java
    /**
     * Shared by getValue and setValue, so both sides always address the same Bundle entry.
     */
    private val key = "sort"

    /**
     * If the fragment has no arguments, or the entry is missing or of another type, the cast fails
     * and the exception is wrapped with the class, the key and the original message.
     */
    override operator fun getValue(thisRef: TFragment, property: KProperty<*>): SortType {
        try {
            return thisRef.arguments?.get(key) as SortType
        } catch (e: Exception) {
            throw IllegalStateException("Could not get argument of type $valueClass and key $key: ${e.message}", e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun setValue(thisRef: TFragment, property: KProperty<*>, value: SortType) {
        // Reuse the fragment's arguments, creating and attaching a new bundle when there are none
        val args = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }

        with(args) {
            // The subject is the fixed class SortType, not the value's runtime class, so every
            // call takes the same branch; a typed put is chosen only when SortType is one of the
            // listed classes.
            when (SortType::class) {
                BooleanArray::class -> putBooleanArray(key, value as BooleanArray)
                Array<CharSequence>::class -> putCharSequenceArray(key, value as Array<CharSequence>)
                Array<Parcelable>::class -> putParcelableArray(key, value as Array<Parcelable>)
                Array<Serializable>::class -> putSerializable(key, value as Array<Serializable>)
                Array<String>::class -> putStringArray(key, value as Array<String>)
                Boolean::class -> putBoolean(key, value as Boolean)
                Bundle::class -> putBundle(key, value as Bundle)
                Byte::class -> putByte(key, value as Byte)
                ByteArray::class -> putByteArray(key, value as ByteArray)
                Char::class -> putChar(key, value as Char)
                CharArray::class -> putCharArray(key, value as CharArray)
                CharSequence::class -> putCharSequence(key, value as CharSequence)
                Double::class -> putDouble(key, value as Double)
                DoubleArray::class -> putDoubleArray(key, value as DoubleArray)
                Float::class -> putFloat(key, value as Float)
                FloatArray::class -> putFloatArray(key, value as FloatArray)
                IBinder::class -> putBinder(key, value as IBinder)
                Int::class -> putInt(key, value as Int)
                IntArray::class -> putIntArray(key, value as IntArray)
                Long::class -> putLong(key, value as Long)
                LongArray::class -> putLongArray(key, value as LongArray)
                Parcelable::class -> putParcelable(key, value as Parcelable)
                Serializable::class -> putSerializable(key, value as Serializable)
                Short::class -> putShort(key, value as Short)
                ShortArray::class -> putShortArray(key, value as ShortArray)
                Size::class -> putSize(key, value as Size)
                SizeF::class -> putSizeF(key, value as SizeF)
                SparseArray::class -> putSparseParcelableArray(key, value as SparseArray<Parcelable>)
                String::class -> putString(key, value as String)
                else -> {
                    // Otherwise the runtime value decides, checking CharSequence, then Parcelable,
                    // then Serializable in that order, and anything else is rejected with
                    // IllegalArgumentException.
                    when (val argument: Any = value) {
                        is CharSequence -> putCharSequence(key, argument)
                        is Parcelable -> putParcelable(key, argument)
                        is Serializable -> putSerializable(key, argument)
                        else -> throw IllegalArgumentException("Could not put value of type $valueClass: $argument")
                    }
                }
            }
        }

        // Reads the entry back through the Bundle and compares it with equals; a mismatch throws
        // IllegalArgumentException after the Bundle has already been written.
        require(args[key] == value) { "Argument value should be $value" }
    }
}
