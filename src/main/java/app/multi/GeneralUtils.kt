/*
 * Small static helpers, callable from Java through @JvmStatic, for jobs repeated across the
 * program. They join strings and numbers, fold values into running hash codes and size a tagged
 * field. They also register Koin instance factories, null-check injection and delegate arguments,
 * read or create fragment argument bundles, pick a Glide transform, fill maps in pairs and set an
 * atomic reference at most once. The helpers share no state and need no call order; results depend
 * only on the arguments and on the objects passed in.
 */
package app.multi

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.core.ErrorReporter
import app.core.InjectionParams
import app.core.KoinModuleBuilder
import app.core.register
import app.imageload.LoadOptions
import app.qualifier.Qualifiers
import app.reflect.PropertyReference
import app.value.StringValue
import com.bumptech.glide.RequestBuilder
import com.belmenix.playnow.utils.RemoveHboBarTransformation as BarRemovalTransformation
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import org.koin.core.scope.Scope
import org.threeten.bp.ZonedDateTime

/**
 * Holds only a companion object, so callers use its members through the class name and never need
 * an instance.
 */
abstract class GeneralUtils {
    companion object {
        /** prefix, number and suffix as one string ("Fetched ", 3, " bookmarks" gives "Fetched 3 bookmarks"). */
        @JvmStatic
        fun concatStringInt(prefix: String, number: Int, suffix: String): String = prefix + number + suffix

        /**
         * The tag size comes from the bit length of field shl 3. Field 1 gives 8, with 28 leading
         * zeros, so (38 - 28) / 7 = 1 byte. Field 16 gives 128, with 24 leading zeros, so (38 -
         * 24) / 7 = 2 bytes. Field 0 gives 6 / 7 = 0, which maxOf raises to 1. typeCode and
         * containerSize are added unchanged.
         */
        @JvmStatic
        fun computeSizeSum(field: Int, typeCode: Int, containerSize: Int): Int {
            // Bytes of the field's tag (field number shifted past the 3 wire-type bits) as a varint.
            val typeSize = maxOf(1, (38 - Integer.numberOfLeadingZeros(field shl 3)) / 7)
            return typeSize + typeCode + containerSize
        }

        /**
         * Wraps the definition in a new single-instance factory, registers that factory in the
         * module and returns the same object, so the caller holds what the module holds;
         * createRegistered below does exactly the same.
         */
        @JvmStatic
        fun registerAndCreate(
            context: org.koin.core.definition.BeanDefinition<Any?>,
            module: KoinModuleBuilder
        ): org.koin.core.instance.SingleInstanceFactory<Any?> {
            val factory = org.koin.core.instance.SingleInstanceFactory(context)
            module.register(factory)
            return factory
        }

        /**
         * For an Int, hashCode() is the value itself, so seed 7, offset 3 and factor 31 give (7 +
         * 3) * 31 = 310; overflow wraps silently.
         */
        @JvmStatic
        fun combineIntHash(seed: Int, offset: Int, factor: Int): Int {
            return (seed.hashCode() + offset) * factor
        }

        /**
         * The argument order differs from the sibling hash helpers: seed comes before factor and
         * the text comes last. For example, "a" (hash 97), seed 1 and factor 31 give (97 + 1) * 31
         * = 3038.
         */
        @JvmStatic
        fun combineStringHash(seed: Int, factor: Int, text: String): Int {
            return (text.hashCode() + seed) * factor
        }

        /**
         * Boolean hash codes are 1231 for true and 1237 for false, so false with seed 0 and factor
         * 31 gives 38347.
         */
        @JvmStatic
        fun combineBooleanHash(seed: Int, factor: Int, bool: Boolean): Int {
            return (bool.hashCode() + seed) * factor
        }

        /**
         * A null value turns into the text "null" here, so it adds 4 to the running total.
         */
        @JvmStatic
        fun addStringLength(acc: Int, value: String?): Int = value.toString().length + acc

        /**
         * Long.hashCode folds the high and low 32 bits together with xor, so 1L hashes to 1; with
         * seed 2 and multiplier 31 the result is 93.
         */
        @JvmStatic
        fun combineLongHash(long: Long, seed: Int, multiplier: Int): Int {
            return (long.hashCode() + seed) * multiplier
        }

        /**
         * Registers a factory instance, which builds a new object on each request, before it
         * returns the named qualifier; the label affects only the qualifier, not the registration.
         */
        @JvmStatic
        fun createNamedQualifier(
            bean: org.koin.core.definition.BeanDefinition<Any?>,
            builder: KoinModuleBuilder,
            label: String
        ): StringValue {
            builder.register(org.koin.core.instance.FactoryInstanceFactory(bean))
            return Qualifiers.named(label)
        }

        /**
         * Each check throws NullPointerException with its message as the parameter name. The scope
         * is checked before the params, so when both are null the scope is reported. The name
         * becomes the qualifier value unchanged.
         */
        @JvmStatic
        fun checkedQualifier(
            scope: Scope?,
            scopeMessage: String,
            params: InjectionParams?,
            paramsMessage: String,
            name: String
        ): StringValue {
            Intrinsics.checkNotNullParameter(scope, scopeMessage)
            Intrinsics.checkNotNullParameter(params, paramsMessage)
            return StringValue(name)
        }

        /**
         * With enabled set, transform() always applies the bar-removal transformation. Otherwise
         * optionalTransform() applies it only to resource types it can handle and skips the rest.
         */
        @JvmStatic
        fun applyRequestOptions(request: RequestBuilder<*>, enabled: Boolean): LoadOptions<*> {
            return if (enabled) request.transform(BarRemovalTransformation()) else request.optionalTransform(BarRemovalTransformation())
        }

        /**
         * Both references are null-checked before the fragment is read; the result is null when no
         * arguments were ever set.
         */
        @JvmStatic
        fun getArgs(
            property: PropertyReference?,
            propertyMessage: String,
            thisRef: Any?,
            thisRefMessage: String,
            fragment: Fragment
        ): Bundle? {
            Intrinsics.checkNotNullParameter(property, propertyMessage)
            Intrinsics.checkNotNullParameter(thisRef, thisRefMessage)
            return fragment.arguments
        }

        /**
         * Replaces any existing arguments with a new empty Bundle and returns it, so values the
         * caller puts into it afterwards land in the fragment's arguments.
         */
        @JvmStatic
        fun createFragmentArgs(
            fragment: Fragment
        ): Bundle = Bundle().also { fragment.arguments = it }

        /**
         * The capacity only presizes the builder and does not cap the length; a null text is
         * appended as "null".
         */
        @JvmStatic
        fun buildSizedString(capacity: Int, text: String?, message: String): String {
            val result = StringBuilder(capacity).append(text).toString()
            Intrinsics.checkNotNullExpressionValue(result, message)
            return result
        }

        /**
         * The prefix comes first even though it is the second parameter; a null value is appended
         * as "null".
         */
        @JvmStatic
        fun concat(value: Any?, prefix: String?): String = StringBuilder(prefix)
            .append(value)
            .toString()

        /**
         * Gives prefix, number and suffix in order, for example ("Page ", 2, " of") gives "Page 2
         * of".
         */
        @JvmStatic
        fun concatInt(prefix: String?, value: Int, suffix: String?): String = StringBuilder(prefix)
            .append(value)
            .append(suffix)
            .toString()

        /**
         * The Class is appended through its toString, for example "class java.lang.String"; any
         * null piece becomes "null".
         */
        @JvmStatic
        fun concatClass(
            receiverErrorAccessors: String?,
            serializable: Class<*>?,
            default: String?,
            defaultAccessor: Any?
        ): String = StringBuilder(receiverErrorAccessors)
            .append(serializable)
            .append(default)
            .append(defaultAccessor)
            .toString()

        /**
         * The cast to Any? selects append(Object), so the builder's current text is copied; a null
         * builder gives "null".
         */
        @JvmStatic
        fun concatBuilder(prefix: String?, builder: StringBuilder?): String = StringBuilder(prefix)
            .append(builder as Any?)
            .toString()

        /**
         * Mutates the passed builder, so value and suffix stay appended after return; the returned
         * string is a snapshot of the whole builder.
         */
        @JvmStatic
        fun appendAndBuild(
            charArray: StringBuilder,
            value: String?,
            suffix: Char
        ): String = charArray.also {
            it.append(value)
            it.append(suffix)
        }.toString()

        /**
         * Returns the builder instead of a string, so callers can keep appending. The order is
         * prefix, value, middle, suffix, so (5L, "a", "b", "c") holds "a5bc".
         */
        @JvmStatic
        fun concatLong(value: Long, prefix: String?, middle: String?, suffix: String?): StringBuilder =
            StringBuilder(prefix)
                .append(value)
                .append(middle)
                .append(suffix)

        @JvmStatic
        fun resolveClass(
            scope: Scope?,
            scopeMessage: String,
            params: InjectionParams?,
            paramsMessage: String,
            type: Class<*>
        ): KClass<*> {
            Intrinsics.checkNotNullParameter(scope, scopeMessage)
            Intrinsics.checkNotNullParameter(params, paramsMessage)
            return Reflection.getOrCreateKotlinClass(type)
        }

        /**
         * Each call creates and registers a new factory, so calling it twice with one definition
         * registers two factories.
         */
        @JvmStatic
        fun createRegistered(
            context: org.koin.core.definition.BeanDefinition<Any?>,
            module: KoinModuleBuilder
        ): org.koin.core.instance.SingleInstanceFactory<Any?> {
            val factory = org.koin.core.instance.SingleInstanceFactory(context)
            module.register(factory)
            return factory
        }

        /**
         * The first key is written first, so if both keys are equal the second value wins.
         */
        @JvmStatic
        fun putTwoInts(first: Int, map: HashMap<String, Int?>, firstKey: String, second: Int, secondKey: String) {
            map.put(firstKey, first)
            map.put(secondKey, second)
        }

        /**
         * Only null passes; any non-null argument throws ClassCastException.
         */
        @JvmStatic
        fun rejectNonNull(text: Any?) {
            if (text != null) {
                throw ClassCastException()
            }
        }

        /**
         * Lists are appended through their toString, so ("ids ", [1, 2], " vs ", [3]) appends "ids
         * [1, 2] vs [3]"; null pieces appear as "null".
         */
        @JvmStatic
        fun buildLogMessage(
            builder: StringBuilder,
            prefix: String?,
            first: List<*>?,
            separator: String?,
            second: List<*>?
        ) {
            builder.append(prefix).append(first).append(separator).append(second)
        }

        /**
         * Dates use ZonedDateTime.toString, an ISO-style text that includes the zone; the result
         * is written into the caller's builder, and nothing is returned.
         */
        @JvmStatic
        fun appendDateRange(
            builder: StringBuilder,
            prefix: String?,
            start: ZonedDateTime?,
            separator: String?,
            end: ZonedDateTime?
        ) {
            builder.append(prefix)
            builder.append(start)
            builder.append(separator)
            builder.append(end)
        }

        /**
         * Same as putTwoInts, except that the first value may be null and is then stored as a null
         * entry.
         */
        @JvmStatic
        fun putIntegerPair(map: HashMap<String, Int?>, firstKey: String, first: Int?, second: Int, secondKey: String) {
            map.put(firstKey, first)
            map.put(secondKey, second)
        }

        /**
         * report is called for every result, with null when the result is a success.
         */
        @JvmStatic
        fun completeResult(result: Result<*>, errorHandler: ErrorReporter) {
            errorHandler.report(result.exceptionOrNull())
        }

        /**
         * Returns true only when this call placed the value. A failed compareAndSet is retried
         * only while the reference reads as null again. Passing null succeeds on an empty
         * reference without changing it.
         */
        @JvmStatic
        fun trySetOnce(ref: AtomicReference<Any?>, value: Any?): Boolean {
            while (true) {
                if (ref.compareAndSet(null, value)) return true
                if (ref.get() != null) return false
            }
        }
    }
}
