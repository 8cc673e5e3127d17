/*
 * Groups several unrelated callback implementations in one class, and the constructor's kind picks
 * the behaviour wherever a method switches on it. getValue and setValue tie each kind to one key
 * in a Fragment's arguments Bundle. Reads cast the stored value and wrap any failure in
 * IllegalStateException. Writes go through a type-matching chain and then read the value back to
 * check it. isSubtitleFormat, getSubtitleType and createDecoder share one list of eight MIME
 * types, so a format passes the first exactly when the other two accept it. get, onSettingsFetched
 * and getFlagValue also branch on kind, while the other overrides ignore it, and the class holds
 * no state besides kind. The companion's two OkHttp helpers are static and never touch kind.
 */
package coil.network

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Log
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.media3.common.Format
import app.core.ButtonBinding
import com.google.android.gms.internal.measurement.I2_2
import com.google.android.gms.internal.measurement.K2_2
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.EntityType
import delegates.PropertyDelegate
import dvb.DvbSubtitleDecoder
import events.EventSink
import fallbacks.FallbackValue
import androidx.media3.extractor.text.webvtt.Mp4WebvttParser
import holders.BrightnessHolder
import integrity.AnalyticsCompanion
import integrity.ServiceTag
import listeners.EventObserver
import logs.LogStore
import java.io.Serializable
import observers.ObserverSource
import observers.ObserverWrapper
import okhttp3.Response
import presets.Presets
import properties.PropertyHandle
import sources.ValueSource
import ssa.SsaSubtitleDecoder
import subrip.SubripSubtitleDecoder
import subtitles.ConstantFactory
import subtitles.TextTrackDecoder
import support.ArgumentUtils
import app.multi.TaggedDelegate
import tasks.TaskCallback
import tasks.TaskResult
import ttml.TtmlSubtitleDecoder
import tx3g.Tx3gSubtitleDecoder
import versioning.VersionSelector
import versioning.VersionSource

// Implements several unrelated callbacks; [kind] selects the behaviour where methods depend on it.
class d_2(@JvmField val kind: Int) :
    e_2,
    AnalyticsCompanion,
    PropertyDelegate,
    ValueSource,
    VersionSelector,
    EventSink,
    TaskCallback,
    EventObserver,
    ConstantFactory,
    LogStore,
    ObserverSource,
    ObserverWrapper {

    /**
     * Returns null for every name and fallback, even when a non-null fallback is supplied, and for
     * every kind, so a caller gets no resolved host from this implementation.
     */
    override fun resolveHost(name: String, fallback: String?): String? {
        return null
    }

    /**
     * Does nothing for any kind. The only state is the constructor's kind, which this call never
     * changes.
     */
    override fun reset() {
    }

    /**
     * Always null, whatever kind is, so a caller that needs a tag must handle its absence.
     */
    override fun getTag(): String? = null

    /**
     * Maps each supported subtitle MIME type to 1 or 2. The type list must stay in step with
     * isSubtitleFormat and createDecoder, or the three calls will disagree about a format.
     */
    override fun getSubtitleType(format: Format): Int {
        // sampleMimeType can be null. A null skips the when block entirely and reaches the throw,
        // whose message then reads "Unsupported MIME type: null".
        val str = format.sampleMimeType
        if (str != null) {
            // Matching is exact and case-sensitive on the whole string. For example, "text/vtt"
            // returns 1 and "application/pgs" returns 2, while "TEXT/VTT" or a type with
            // parameters appended falls through to the exception.
            when (str) {
                "application/dvbsubs",
                "application/pgs",
                "application/x-mp4-vtt"
                -> return 2
                "text/vtt"
                -> return 1
                "application/x-quicktime-tx3g"
                -> return 2
                "text/x-ssa",
                "application/x-subrip",
                "application/ttml+xml"
                -> return 1
            }
        }
        // Reached for a null type or any type outside the eight listed. A caller that needs a
        // non-throwing check should ask isSubtitleFormat first, because that method returns false
        // for the same inputs.
        throw IllegalArgumentException("Unsupported MIME type: $str")
    }

    /**
     * Returns true unconditionally, for every kind and every state.
     */
    override fun isSupported(): Boolean = true

    /**
     * Builds a new BrightnessHolder on every call. It looks up the local version and then the
     * remote version for the same context and name through the VersionSource passed in, and stores
     * both raw values next to the selection.
     */
    override fun compareLevels(context: Context, name: String, versions: VersionSource): BrightnessHolder {
        val result = BrightnessHolder()
        result.localVersion = versions.getLocalVersion(context, name)
        // The remote lookup receives true as its extra third argument. The local lookup has no
        // such argument.
        result.remoteVersion = versions.getRemoteVersion(context, name, true)
        // Worked values for the selection below: local 0 and remote 0 give 0, and local 5 and
        // remote 5 give -1. Local 7 and remote 3 give -1, local 3 and remote 5 give 1, and local 0
        // and remote 2 give 1, because the zero case needs both sides to be 0.
        val local = result.localVersion
        // 0 when neither side has a version, -1 when the local one is at least as new, 1 otherwise
        result.selection = if (local == 0 && result.remoteVersion == 0) 0 else if (local >= result.remoteVersion) -1 else 1
        // The caller gets both versions as well as the selection, so it can see exactly which
        // numbers produced -1, 0 or 1.
        return result
    }

    /**
     * Creates a new ServiceTag labelled "IntegrityService" on each call, regardless of kind, so
     * two calls never return the same instance.
     */
    override fun createIntegrityService(): Any = ServiceTag("IntegrityService")

    /**
     * Constructs a new decoder object on every call, so no decoder instance is shared between
     * calls. It accepts the same eight exact MIME strings as getSubtitleType and isSubtitleFormat.
     */
    override fun createDecoder(format: Format): TextTrackDecoder {
        // As in getSubtitleType, a null type bypasses the when block and ends in the exception
        // below.
        val str = format.sampleMimeType
        if (str != null) {
            // format.initializationData is passed only to the DVB, tx3g and SSA decoders. The other five types
            // build their decoder without it.
            val decoder = format.initializationData
            // Each branch returns at once. Order does not matter here because every string appears
            // only once.
            when (str) {
                "application/dvbsubs" -> return DvbSubtitleDecoder(decoder)
                "application/pgs" -> return androidx.media3.extractor.text.pgs.PgsParser()
                "application/x-mp4-vtt" -> return Mp4WebvttParser()
                "text/vtt" -> return androidx.media3.extractor.text.webvtt.WebvttParser()
                "application/x-quicktime-tx3g" -> return Tx3gSubtitleDecoder(decoder)
                "text/x-ssa" -> return SsaSubtitleDecoder(decoder)
                "application/x-subrip" -> return SubripSubtitleDecoder()
                "application/ttml+xml" -> return TtmlSubtitleDecoder()
            }
        }
        // Reached for a null or unlisted type. The message has the same form as the one in
        // getSubtitleType, so both methods fail the same way for the same format.
        throw IllegalArgumentException("Unsupported MIME type: $str")
    }

    /**
     * Kind 15 returns Presets.DEFAULT. Every other kind builds a new FallbackValue(0) each time,
     * so two calls on such an instance give separate objects.
     */
    override fun get(): Any {
        return when (kind) {
            15 -> Presets.DEFAULT
            else -> FallbackValue(0)
        }
    }

    /**
     * Reads the argument for this kind from the Fragment's arguments Bundle. Kind 3 reads
     * transitionFromTab (Boolean), 4 categoryType (Category.Type), 5 season_id (Long), 6
     * product_type (EntityType), 7 product_id (Long), 8, 11 and 12 productId (Long), 9 and 10
     * packetId (Long), 13 obreVo (String?), and any other kind isAskApp (Boolean). setValue uses
     * the same key for each kind.
     */
    override fun getValue(thisRef: Any, property: PropertyHandle): Any? {
        // This cast sits outside every try block, so a thisRef that is not a Fragment throws
        // ClassCastException directly and is not wrapped in IllegalStateException.
        val frag = thisRef as Fragment
        // Every branch returns or throws, so the when block is the whole result. A kind not
        // listed, including 0 or a negative value, falls to the isAskApp branch.
        when (kind) {
            3 -> {
                return try {
                    // The cast is non-null, so a missing arguments Bundle or a missing key yields
                    // null and the cast throws. A stored value of another type also throws. The
                    // catch below handles both cases.
                    frag.arguments?.get("transitionFromTab") as Boolean
                } catch (e: Exception) {
                    // Keeps the original exception as the cause. The type is printed from the
                    // Class object, so a missing key gives a message that starts "Could not get
                    // argument of type class java.lang.Boolean and key transitionFromTab:".
                    throw IllegalStateException("Could not get argument of type ${Boolean::class.javaObjectType} and key transitionFromTab: ${e.message}", e)
                }
            }
            4 -> {
                return try {
                    // The stored object must itself be a Category.Type. Any other object under
                    // categoryType, such as a String, fails the cast and is reported below.
                    frag.arguments?.get("categoryType") as Category.Type
                } catch (e: Exception) {
                    // For this reference type, ::class.java already names the class, so the
                    // message has the same shape as the Boolean and Long branches.
                    throw IllegalStateException("Could not get argument of type ${Category.Type::class.java} and key categoryType: ${e.message}", e)
                }
            }
            5 -> {
                return try {
                    // The cast needs a boxed Long. A value stored with putInt(5) comes back as an
                    // Integer and fails here even though it is numerically 5, and the failure is
                    // wrapped below.
                    frag.arguments?.get("season_id") as Long
                } catch (e: Exception) {
                    // A missing season_id, or a season_id stored with the wrong type, surfaces as
                    // this IllegalStateException with the underlying message appended.
                    throw IllegalStateException("Could not get argument of type ${Long::class.javaObjectType} and key season_id: ${e.message}", e)
                }
            }
            6 -> {
                return try {
                    // Reads product_type as EntityType. Missing or mistyped values fail the cast
                    // and are wrapped below, as in the other branches.
                    frag.arguments?.get("product_type") as EntityType
                } catch (e: Exception) {
                    // The message uses EntityType::class.java, which for this class type prints
                    // the same name a Class-based message would.
                    throw IllegalStateException("Could not get argument of type ${EntityType::class.java} and key product_type: ${e.message}", e)
                }
            }
            7 -> {
                // Kind 7 reads the snake-case key product_id. That key is distinct from productId,
                // used by kinds 8, 11 and 12, so a value stored under one key is not visible under
                // the other.
                return try {
                    frag.arguments?.get("product_id") as Long
                } catch (e: Exception) {
                    // A missing product_id ends up here. The cause is kept so the original cast
                    // failure stays in the stack trace.
                    throw IllegalStateException("Could not get argument of type ${Long::class.javaObjectType} and key product_id: ${e.message}", e)
                }
            }
            8 -> {
                return try {
                    // Kind 8 reads productId as a non-null Long. An Int stored there fails the
                    // cast exactly as in the season_id branch.
                    frag.arguments?.get("productId") as Long
                } catch (e: Exception) {
                    // Wraps the cast failure for productId, and the message names the key that
                    // failed.
                    throw IllegalStateException("Could not get argument of type ${Long::class.javaObjectType} and key productId: ${e.message}", e)
                }
            }
            9 -> {
                return try {
                    // Kind 9 reads packetId, the same key kind 10 reads, so both kinds return
                    // whatever was last written there.
                    frag.arguments?.get("packetId") as Long
                } catch (e: Exception) {
                    // Wrapping keeps the cause, so the message shows the original cast error text
                    // for packetId.
                    throw IllegalStateException("Could not get argument of type ${Long::class.javaObjectType} and key packetId: ${e.message}", e)
                }
            }
            10 -> {
                return try {
                    // This branch reads packetId exactly as kind 9 does. The two kinds are
                    // interchangeable for reading.
                    frag.arguments?.get("packetId") as Long
                } catch (e: Exception) {
                    // The failure message is identical to the one for kind 9, so the text alone
                    // does not show which kind failed.
                    throw IllegalStateException("Could not get argument of type ${Long::class.javaObjectType} and key packetId: ${e.message}", e)
                }
            }
            11 -> {
                return try {
                    // Kind 11 shares the productId key with kinds 8 and 12, and all three give the
                    // same result on the same Fragment.
                    frag.arguments?.get("productId") as Long
                } catch (e: Exception) {
                    // Same wrapped failure as kind 8 for a missing or non-Long productId.
                    throw IllegalStateException("Could not get argument of type ${Long::class.javaObjectType} and key productId: ${e.message}", e)
                }
            }
            12 -> {
                return try {
                    // Kind 12 is the third reader of productId. A Fragment whose productId holds
                    // 42L returns 42L for kinds 8, 11 and 12 alike.
                    frag.arguments?.get("productId") as Long
                } catch (e: Exception) {
                    // The message text matches kinds 8 and 11. Only the stack trace can tell them
                    // apart.
                    throw IllegalStateException("Could not get argument of type ${Long::class.javaObjectType} and key productId: ${e.message}", e)
                }
            }
            13 -> {
                return try {
                    // The nullable cast lets a missing obreVo key, or a missing arguments
                    // bundle, return null instead of throwing. A stored value of another type
                    // still throws and is wrapped below.
                    frag.arguments?.get("obreVo") as String?
                } catch (e: Exception) {
                    // Reached only when obreVo holds something other than a String, because a
                    // missing value already returns null above.
                    throw IllegalStateException("Could not get argument of type ${String::class.java} and key obreVo: ${e.message}", e)
                }
            }
            else -> {
                // The default branch reads isAskApp. It serves every kind not matched above, for
                // example kind 15 or 19 if such an instance is used as a delegate.
                return try {
                    // A non-null Boolean is required here, so a missing isAskApp throws, unlike
                    // the nullable obreVo branch.
                    frag.arguments?.get("isAskApp") as Boolean
                } catch (e: Exception) {
                    // Wraps the failure with key isAskApp and the class java.lang.Boolean in the
                    // message.
                    throw IllegalStateException("Could not get argument of type ${Boolean::class.javaObjectType} and key isAskApp: ${e.message}", e)
                }
            }
        }
    }

    /**
     * Discards both the time and the message for every kind, so nothing is recorded.
     */
    override fun onEventReceived(time: Long, message: String?) {
    }

    /**
     * Unlike getSubtitleType and createDecoder, this method never throws. A null sampleMimeType
     * simply compares unequal to every literal and yields false.
     */
    override fun isSubtitleFormat(format: Format): Boolean {
        val str = format.sampleMimeType
        // Comparisons are exact and case-sensitive. For example, "application/x-subrip" gives
        // true, while "Application/X-Subrip" and "text/plain" give false.
        return str == "text/x-ssa" || str == "text/vtt" || str == "application/x-mp4-vtt" || str == "application/x-subrip" || str == "application/x-quicktime-tx3g" || str == "application/pgs" || str == "application/dvbsubs" || str == "application/ttml+xml"
    }

    override fun logSkippedEvent(bundle: Bundle?) {
        // The message is written only when debug logging is enabled for the FirebaseCrashlytics
        // tag. The bundle is never read.
        if (android.util.Log.isLoggable("FirebaseCrashlytics", android.util.Log.DEBUG)) {
            // The throwable argument is null, so only the message line is written, with no stack
            // trace.
            android.util.Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    /**
     * Only kind 19 inspects the task. Every path returns null, so the caller gets no continuation
     * value from any kind.
     */
    override fun onSettingsFetched(task: TaskResult): Any? {
        return when (kind) {
            19 -> {
                // A failed task is logged at error level with failureCause as the attached
                // throwable. A successful task is not logged at all.
                if (!task.succeeded()) {
                    Log.e("FirebaseCrashlytics", "Error fetching settings.", task.failureCause())
                }
                // Null is returned after the check whether the task succeeded or failed, so a
                // failure is reported only through the log.
                null
            }
            else -> null
        }
    }

    /**
     * Writes the value under this kind's key, using the same mapping as getValue. Kinds 3 to 6 and
     * the default are written inline, and kinds 7 to 13 are passed to private helpers. Each path
     * ends with a read-back check that throws IllegalArgumentException if the stored value does
     * not equal the value passed in.
     */
    override fun setValue(thisRef: Any, property: PropertyHandle, value: Any?) {
        when (kind) {
            3 -> {
                // A non-Fragment thisRef throws ClassCastException here, before any Bundle is
                // touched.
                val frag = thisRef as Fragment
                // The write goes into the existing arguments Bundle when there is one, so other
                // keys already stored there are kept.
                var bundle = frag.arguments
                // When the Fragment has no arguments, the Bundle returned by
                // ArgumentUtils.createArguments(frag) receives the write instead.
                if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
                // kClass is fixed to Boolean::class, so the chain below selects the putBoolean
                // branch. The value must be a non-null Boolean, or the cast in that branch throws.
                val kClass = Boolean::class
                if (kClass == Array<Boolean>::class) {
                    bundle.putBooleanArray("transitionFromTab", value as BooleanArray?)
                } else if (kClass == Array<CharSequence>::class) {
                    bundle.putCharSequenceArray("transitionFromTab", value as Array<CharSequence>?)
                } else if (kClass == Array<Parcelable>::class) {
                    bundle.putParcelableArray("transitionFromTab", value as Array<Parcelable>?)
                } else if (kClass == Array<Serializable>::class) {
                    bundle.putSerializable("transitionFromTab", value as Array<Serializable>?)
                } else if (kClass == Array<String>::class) {
                    bundle.putStringArray("transitionFromTab", value as Array<String>?)
                } else if (kClass == Boolean::class) {
                    // Selected branch for transitionFromTab. For example, true is stored with
                    // putBoolean and read back as a boxed true.
                    bundle.putBoolean("transitionFromTab", value as Boolean)
                } else if (kClass == Bundle::class) {
                    bundle.putBundle("transitionFromTab", value as Bundle)
                } else if (kClass == Byte::class) {
                    bundle.putByte("transitionFromTab", value as Byte)
                } else if (kClass == ByteArray::class) {
                    bundle.putByteArray("transitionFromTab", value as ByteArray?)
                } else if (kClass == Char::class) {
                    bundle.putChar("transitionFromTab", value as Char)
                } else if (kClass == CharArray::class) {
                    bundle.putCharArray("transitionFromTab", value as CharArray?)
                } else if (kClass == CharSequence::class) {
                    bundle.putCharSequence("transitionFromTab", value as CharSequence?)
                } else if (kClass == Double::class) {
                    bundle.putDouble("transitionFromTab", value as Double)
                } else if (kClass == DoubleArray::class) {
                    bundle.putDoubleArray("transitionFromTab", value as DoubleArray?)
                } else if (kClass == Float::class) {
                    bundle.putFloat("transitionFromTab", value as Float)
                } else if (kClass == FloatArray::class) {
                    bundle.putFloatArray("transitionFromTab", value as FloatArray?)
                } else if (kClass == IBinder::class) {
                    bundle.putBinder("transitionFromTab", value as IBinder?)
                } else if (kClass == Int::class) {
                    bundle.putInt("transitionFromTab", value as Int)
                } else if (kClass == IntArray::class) {
                    bundle.putIntArray("transitionFromTab", value as IntArray?)
                } else if (kClass == Long::class) {
                    bundle.putLong("transitionFromTab", value as Long)
                } else if (kClass == LongArray::class) {
                    bundle.putLongArray("transitionFromTab", value as LongArray?)
                } else if (kClass == Parcelable::class) {
                    bundle.putParcelable("transitionFromTab", value as Parcelable?)
                } else if (kClass == Serializable::class) {
                    bundle.putSerializable("transitionFromTab", value as Serializable?)
                } else if (kClass == Short::class) {
                    bundle.putShort("transitionFromTab", value as Short)
                } else if (kClass == ShortArray::class) {
                    bundle.putShortArray("transitionFromTab", value as ShortArray?)
                } else if (kClass == Size::class) {
                    bundle.putSize("transitionFromTab", value as Size?)
                } else if (kClass == SizeF::class) {
                    bundle.putSizeF("transitionFromTab", value as SizeF?)
                } else if (kClass == SparseArray::class) {
                    bundle.putSparseParcelableArray("transitionFromTab", value as SparseArray<Parcelable>?)
                } else if (kClass == String::class) {
                    bundle.putString("transitionFromTab", value as String?)
                } else if (value is CharSequence) {
                    bundle.putCharSequence("transitionFromTab", value)
                } else if (value is Parcelable) {
                    bundle.putParcelable("transitionFromTab", value)
                } else if (value is Serializable) {
                    bundle.putSerializable("transitionFromTab", value)
                } else {
                    throw IllegalArgumentException("Could not put value of type ${Boolean::class.javaObjectType}: $value")
                }
                // Bundle.get returns the boxed value just stored, and equals compares it with the
                // argument. After putBoolean(true), the two are equal and the method returns.
                if (bundle.get("transitionFromTab") == value) return
                // Thrown only when the stored value does not equal the argument. The message shows
                // the value that was expected.
                throw IllegalArgumentException("Argument value should be $value")
            }
            4 -> {
                // Same Fragment cast as kind 3. A wrong thisRef fails before the categoryType key
                // is touched.
                val frag = thisRef as Fragment
                var bundle = frag.arguments
                // Uses the same fallback to ArgumentUtils.createArguments when the Fragment's
                // arguments are null.
                if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
                // Category.Type::class equals none of the classes tested in the chain, so control
                // reaches the checks on the value itself: CharSequence, then Parcelable, then
                // Serializable. The first match decides the put call.
                val kClass = Category.Type::class
                if (kClass == Array<Boolean>::class) {
                    bundle.putBooleanArray("categoryType", value as BooleanArray?)
                } else if (kClass == Array<CharSequence>::class) {
                    bundle.putCharSequenceArray("categoryType", value as Array<CharSequence>?)
                } else if (kClass == Array<Parcelable>::class) {
                    bundle.putParcelableArray("categoryType", value as Array<Parcelable>?)
                } else if (kClass == Array<Serializable>::class) {
                    bundle.putSerializable("categoryType", value as Array<Serializable>?)
                } else if (kClass == Array<String>::class) {
                    bundle.putStringArray("categoryType", value as Array<String>?)
                } else if (kClass == Boolean::class) {
                    bundle.putBoolean("categoryType", value as Boolean)
                } else if (kClass == Bundle::class) {
                    bundle.putBundle("categoryType", value as Bundle)
                } else if (kClass == Byte::class) {
                    bundle.putByte("categoryType", value as Byte)
                } else if (kClass == ByteArray::class) {
                    bundle.putByteArray("categoryType", value as ByteArray?)
                } else if (kClass == Char::class) {
                    bundle.putChar("categoryType", value as Char)
                } else if (kClass == CharArray::class) {
                    bundle.putCharArray("categoryType", value as CharArray?)
                } else if (kClass == CharSequence::class) {
                    bundle.putCharSequence("categoryType", value as CharSequence?)
                } else if (kClass == Double::class) {
                    bundle.putDouble("categoryType", value as Double)
                } else if (kClass == DoubleArray::class) {
                    bundle.putDoubleArray("categoryType", value as DoubleArray?)
                } else if (kClass == Float::class) {
                    bundle.putFloat("categoryType", value as Float)
                } else if (kClass == FloatArray::class) {
                    bundle.putFloatArray("categoryType", value as FloatArray?)
                } else if (kClass == IBinder::class) {
                    bundle.putBinder("categoryType", value as IBinder?)
                } else if (kClass == Int::class) {
                    bundle.putInt("categoryType", value as Int)
                } else if (kClass == IntArray::class) {
                    bundle.putIntArray("categoryType", value as IntArray?)
                } else if (kClass == Long::class) {
                    bundle.putLong("categoryType", value as Long)
                } else if (kClass == LongArray::class) {
                    bundle.putLongArray("categoryType", value as LongArray?)
                } else if (kClass == Parcelable::class) {
                    bundle.putParcelable("categoryType", value as Parcelable?)
                } else if (kClass == Serializable::class) {
                    bundle.putSerializable("categoryType", value as Serializable?)
                } else if (kClass == Short::class) {
                    bundle.putShort("categoryType", value as Short)
                } else if (kClass == ShortArray::class) {
                    bundle.putShortArray("categoryType", value as ShortArray?)
                } else if (kClass == Size::class) {
                    bundle.putSize("categoryType", value as Size?)
                } else if (kClass == SizeF::class) {
                    bundle.putSizeF("categoryType", value as SizeF?)
                } else if (kClass == SparseArray::class) {
                    bundle.putSparseParcelableArray("categoryType", value as SparseArray<Parcelable>?)
                } else if (kClass == String::class) {
                    bundle.putString("categoryType", value as String?)
                } else if (value is CharSequence) {
                    bundle.putCharSequence("categoryType", value)
                } else if (value is Parcelable) {
                    // A Category.Type value that is Parcelable is stored here. This check comes
                    // before Serializable, so a value that is both is written with putParcelable.
                    bundle.putParcelable("categoryType", value)
                } else if (value is Serializable) {
                    // Used when the value is Serializable but neither a CharSequence nor
                    // Parcelable.
                    bundle.putSerializable("categoryType", value)
                } else {
                    // A null value matches none of the is checks, so setting categoryType to null
                    // throws here with ": null" at the end of the message.
                    throw IllegalArgumentException("Could not put value of type ${Category.Type::class.java}: $value")
                }
                // Compares with equals after the put. For the value just written, Bundle.get
                // returns an equal object and the method returns.
                if (bundle.get("categoryType") == value) return
                throw IllegalArgumentException("Argument value should be $value")
            }
            5 -> {
                // Kind 5 writes season_id, the key getValue reads for kind 5.
                val frag = thisRef as Fragment
                var bundle = frag.arguments
                // With no existing arguments, the write goes to the Bundle produced by
                // ArgumentUtils.createArguments.
                if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
                // kClass is Long::class, so putLong is the branch taken. Passing an Int such as 7
                // fails the cast there with ClassCastException before anything is stored.
                val kClass = Long::class
                if (kClass == Array<Boolean>::class) {
                    bundle.putBooleanArray("season_id", value as BooleanArray?)
                } else if (kClass == Array<CharSequence>::class) {
                    bundle.putCharSequenceArray("season_id", value as Array<CharSequence>?)
                } else if (kClass == Array<Parcelable>::class) {
                    bundle.putParcelableArray("season_id", value as Array<Parcelable>?)
                } else if (kClass == Array<Serializable>::class) {
                    bundle.putSerializable("season_id", value as Array<Serializable>?)
                } else if (kClass == Array<String>::class) {
                    bundle.putStringArray("season_id", value as Array<String>?)
                } else if (kClass == Boolean::class) {
                    bundle.putBoolean("season_id", value as Boolean)
                } else if (kClass == Bundle::class) {
                    bundle.putBundle("season_id", value as Bundle)
                } else if (kClass == Byte::class) {
                    bundle.putByte("season_id", value as Byte)
                } else if (kClass == ByteArray::class) {
                    bundle.putByteArray("season_id", value as ByteArray?)
                } else if (kClass == Char::class) {
                    bundle.putChar("season_id", value as Char)
                } else if (kClass == CharArray::class) {
                    bundle.putCharArray("season_id", value as CharArray?)
                } else if (kClass == CharSequence::class) {
                    bundle.putCharSequence("season_id", value as CharSequence?)
                } else if (kClass == Double::class) {
                    bundle.putDouble("season_id", value as Double)
                } else if (kClass == DoubleArray::class) {
                    bundle.putDoubleArray("season_id", value as DoubleArray?)
                } else if (kClass == Float::class) {
                    bundle.putFloat("season_id", value as Float)
                } else if (kClass == FloatArray::class) {
                    bundle.putFloatArray("season_id", value as FloatArray?)
                } else if (kClass == IBinder::class) {
                    bundle.putBinder("season_id", value as IBinder?)
                } else if (kClass == Int::class) {
                    bundle.putInt("season_id", value as Int)
                } else if (kClass == IntArray::class) {
                    bundle.putIntArray("season_id", value as IntArray?)
                } else if (kClass == Long::class) {
                    // For example, 42L is stored here, and the read-back below then compares the
                    // boxed 42L with the argument.
                    bundle.putLong("season_id", value as Long)
                } else if (kClass == LongArray::class) {
                    bundle.putLongArray("season_id", value as LongArray?)
                } else if (kClass == Parcelable::class) {
                    bundle.putParcelable("season_id", value as Parcelable?)
                } else if (kClass == Serializable::class) {
                    bundle.putSerializable("season_id", value as Serializable?)
                } else if (kClass == Short::class) {
                    bundle.putShort("season_id", value as Short)
                } else if (kClass == ShortArray::class) {
                    bundle.putShortArray("season_id", value as ShortArray?)
                } else if (kClass == Size::class) {
                    bundle.putSize("season_id", value as Size?)
                } else if (kClass == SizeF::class) {
                    bundle.putSizeF("season_id", value as SizeF?)
                } else if (kClass == SparseArray::class) {
                    bundle.putSparseParcelableArray("season_id", value as SparseArray<Parcelable>?)
                } else if (kClass == String::class) {
                    bundle.putString("season_id", value as String?)
                } else if (value is CharSequence) {
                    bundle.putCharSequence("season_id", value)
                } else if (value is Parcelable) {
                    bundle.putParcelable("season_id", value)
                } else if (value is Serializable) {
                    bundle.putSerializable("season_id", value)
                } else {
                    // Not reached while kClass is Long::class, because the Long test above matches
                    // first.
                    throw IllegalArgumentException("Could not put value of type ${Long::class.javaObjectType}: $value")
                }
                // A boxed Long equals another boxed Long with the same value, so a successful
                // putLong always passes this check.
                if (bundle.get("season_id") == value) return
                throw IllegalArgumentException("Argument value should be $value")
            }
            6 -> {
                // Kind 6 writes product_type. The thisRef cast and the Bundle lookup are the same
                // as in the branches above.
                val frag = thisRef as Fragment
                var bundle = frag.arguments
                // A missing arguments Bundle is replaced by the one from
                // ArgumentUtils.createArguments before the write.
                if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
                // As with kind 4, EntityType::class matches no class in the chain, so the storage
                // call depends on whether the value is a CharSequence, Parcelable or Serializable,
                // tested in that order.
                val kClass = EntityType::class
                if (kClass == Array<Boolean>::class) {
                    bundle.putBooleanArray("product_type", value as BooleanArray?)
                } else if (kClass == Array<CharSequence>::class) {
                    bundle.putCharSequenceArray("product_type", value as Array<CharSequence>?)
                } else if (kClass == Array<Parcelable>::class) {
                    bundle.putParcelableArray("product_type", value as Array<Parcelable>?)
                } else if (kClass == Array<Serializable>::class) {
                    bundle.putSerializable("product_type", value as Array<Serializable>?)
                } else if (kClass == Array<String>::class) {
                    bundle.putStringArray("product_type", value as Array<String>?)
                } else if (kClass == Boolean::class) {
                    bundle.putBoolean("product_type", value as Boolean)
                } else if (kClass == Bundle::class) {
                    bundle.putBundle("product_type", value as Bundle)
                } else if (kClass == Byte::class) {
                    bundle.putByte("product_type", value as Byte)
                } else if (kClass == ByteArray::class) {
                    bundle.putByteArray("product_type", value as ByteArray?)
                } else if (kClass == Char::class) {
                    bundle.putChar("product_type", value as Char)
                } else if (kClass == CharArray::class) {
                    bundle.putCharArray("product_type", value as CharArray?)
                } else if (kClass == CharSequence::class) {
                    bundle.putCharSequence("product_type", value as CharSequence?)
                } else if (kClass == Double::class) {
                    bundle.putDouble("product_type", value as Double)
                } else if (kClass == DoubleArray::class) {
                    bundle.putDoubleArray("product_type", value as DoubleArray?)
                } else if (kClass == Float::class) {
                    bundle.putFloat("product_type", value as Float)
                } else if (kClass == FloatArray::class) {
                    bundle.putFloatArray("product_type", value as FloatArray?)
                } else if (kClass == IBinder::class) {
                    bundle.putBinder("product_type", value as IBinder?)
                } else if (kClass == Int::class) {
                    bundle.putInt("product_type", value as Int)
                } else if (kClass == IntArray::class) {
                    bundle.putIntArray("product_type", value as IntArray?)
                } else if (kClass == Long::class) {
                    bundle.putLong("product_type", value as Long)
                } else if (kClass == LongArray::class) {
                    bundle.putLongArray("product_type", value as LongArray?)
                } else if (kClass == Parcelable::class) {
                    bundle.putParcelable("product_type", value as Parcelable?)
                } else if (kClass == Serializable::class) {
                    bundle.putSerializable("product_type", value as Serializable?)
                } else if (kClass == Short::class) {
                    bundle.putShort("product_type", value as Short)
                } else if (kClass == ShortArray::class) {
                    bundle.putShortArray("product_type", value as ShortArray?)
                } else if (kClass == Size::class) {
                    bundle.putSize("product_type", value as Size?)
                } else if (kClass == SizeF::class) {
                    bundle.putSizeF("product_type", value as SizeF?)
                } else if (kClass == SparseArray::class) {
                    bundle.putSparseParcelableArray("product_type", value as SparseArray<Parcelable>?)
                } else if (kClass == String::class) {
                    bundle.putString("product_type", value as String?)
                } else if (value is CharSequence) {
                    bundle.putCharSequence("product_type", value)
                } else if (value is Parcelable) {
                    // A Parcelable EntityType value is written here, before the Serializable test
                    // is tried.
                    bundle.putParcelable("product_type", value)
                } else if (value is Serializable) {
                    // Reached when the value is Serializable only, for example a class that
                    // implements Serializable but not Parcelable.
                    bundle.putSerializable("product_type", value)
                } else {
                    // Null or a value of any other kind is rejected here, so product_type cannot
                    // be cleared through this setter.
                    throw IllegalArgumentException("Could not put value of type ${EntityType::class.java}: $value")
                }
                // Verifies with equals that product_type now holds the value passed in, returning
                // on success.
                if (bundle.get("product_type") == value) return
                throw IllegalArgumentException("Argument value should be $value")
            }
            // Kinds 7 to 13 go to private helpers, each called as (property, thisRef, value). Kind
            // 7 writes the snake-case product_id key.
            7 -> setProductIdSnakeProperty(property, thisRef, value)
            // Kind 8 writes productId, which getValue reads for kinds 8, 11 and 12.
            8 -> setProductIdProperty(property, thisRef, value)
            // Kind 9 writes packetId.
            9 -> setPacketIdProperty(property, thisRef, value)
            // Kind 10 also writes packetId, through a separate helper with the same steps as kind
            // 9's.
            10 -> setPacketIdPropertyAlt(property, thisRef, value)
            // Kind 11 writes productId, the same key as kinds 8 and 12.
            11 -> setProductIdPropertyAlt(property, thisRef, value)
            // Kind 12 writes productId as well, so a write through any of kinds 8, 11 or 12
            // overwrites the others.
            12 -> setProductIdPropertyCopy(property, thisRef, value)
            // Kind 13 writes obreVo, the only key in this class that a null value removes instead
            // of rejecting.
            13 -> setObreVoProperty(property, thisRef, value)
            else -> {
                // The default branch handles every kind not listed, writing isAskApp after the
                // usual Fragment cast.
                val frag = thisRef as Fragment
                var bundle = frag.arguments
                // Falls back to ArgumentUtils.createArguments(frag) when the Fragment has no
                // arguments.
                if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
                // Boolean::class selects putBoolean below. A null or non-Boolean value throws at
                // that cast.
                val kClass = Boolean::class
                if (kClass == Array<Boolean>::class) {
                    bundle.putBooleanArray("isAskApp", value as BooleanArray?)
                } else if (kClass == Array<CharSequence>::class) {
                    bundle.putCharSequenceArray("isAskApp", value as Array<CharSequence>?)
                } else if (kClass == Array<Parcelable>::class) {
                    bundle.putParcelableArray("isAskApp", value as Array<Parcelable>?)
                } else if (kClass == Array<Serializable>::class) {
                    bundle.putSerializable("isAskApp", value as Array<Serializable>?)
                } else if (kClass == Array<String>::class) {
                    bundle.putStringArray("isAskApp", value as Array<String>?)
                } else if (kClass == Boolean::class) {
                    // Selected branch: isAskApp is stored with putBoolean. For example, false is
                    // written and read back as a boxed false.
                    bundle.putBoolean("isAskApp", value as Boolean)
                } else if (kClass == Bundle::class) {
                    bundle.putBundle("isAskApp", value as Bundle)
                } else if (kClass == Byte::class) {
                    bundle.putByte("isAskApp", value as Byte)
                } else if (kClass == ByteArray::class) {
                    bundle.putByteArray("isAskApp", value as ByteArray?)
                } else if (kClass == Char::class) {
                    bundle.putChar("isAskApp", value as Char)
                } else if (kClass == CharArray::class) {
                    bundle.putCharArray("isAskApp", value as CharArray?)
                } else if (kClass == CharSequence::class) {
                    bundle.putCharSequence("isAskApp", value as CharSequence?)
                } else if (kClass == Double::class) {
                    bundle.putDouble("isAskApp", value as Double)
                } else if (kClass == DoubleArray::class) {
                    bundle.putDoubleArray("isAskApp", value as DoubleArray?)
                } else if (kClass == Float::class) {
                    bundle.putFloat("isAskApp", value as Float)
                } else if (kClass == FloatArray::class) {
                    bundle.putFloatArray("isAskApp", value as FloatArray?)
                } else if (kClass == IBinder::class) {
                    bundle.putBinder("isAskApp", value as IBinder?)
                } else if (kClass == Int::class) {
                    bundle.putInt("isAskApp", value as Int)
                } else if (kClass == IntArray::class) {
                    bundle.putIntArray("isAskApp", value as IntArray?)
                } else if (kClass == Long::class) {
                    bundle.putLong("isAskApp", value as Long)
                } else if (kClass == LongArray::class) {
                    bundle.putLongArray("isAskApp", value as LongArray?)
                } else if (kClass == Parcelable::class) {
                    bundle.putParcelable("isAskApp", value as Parcelable?)
                } else if (kClass == Serializable::class) {
                    bundle.putSerializable("isAskApp", value as Serializable?)
                } else if (kClass == Short::class) {
                    bundle.putShort("isAskApp", value as Short)
                } else if (kClass == ShortArray::class) {
                    bundle.putShortArray("isAskApp", value as ShortArray?)
                } else if (kClass == Size::class) {
                    bundle.putSize("isAskApp", value as Size?)
                } else if (kClass == SizeF::class) {
                    bundle.putSizeF("isAskApp", value as SizeF?)
                } else if (kClass == SparseArray::class) {
                    bundle.putSparseParcelableArray("isAskApp", value as SparseArray<Parcelable>?)
                } else if (kClass == String::class) {
                    bundle.putString("isAskApp", value as String?)
                } else if (value is CharSequence) {
                    bundle.putCharSequence("isAskApp", value)
                } else if (value is Parcelable) {
                    bundle.putParcelable("isAskApp", value)
                } else if (value is Serializable) {
                    bundle.putSerializable("isAskApp", value)
                } else {
                    throw IllegalArgumentException("Could not put value of type ${Boolean::class.javaObjectType}: $value")
                }
                // The read-back equals check succeeds after a normal putBoolean, and the call
                // returns.
                if (bundle.get("isAskApp") == value) return
                // Thrown when the stored isAskApp does not equal the value passed in.
                throw IllegalArgumentException("Argument value should be $value")
            }
        }
    }

    override fun shutdown() {
    }

    /**
     * Each branch first calls I2_2.c.get() and casts the result to K2_2, which throws
     * ClassCastException if it is another type. It then reads a Long and narrows it to Int.
     */
    override fun getFlagValue(): Any {
        return when (kind) {
            // Kind 27 reads K2_2.T. The toInt call keeps only the low 32 bits, so 4294967297L
            // becomes 1 and 2147483648L becomes -2147483648.
            27 -> { I2_2.c.get() as K2_2; (K2_2.T.a() as Long).toInt() }
            // Kind 28 reads K2_2.P with the same Long-to-Int narrowing, and a value that is not a
            // Long fails the cast.
            28 -> { I2_2.c.get() as K2_2; (K2_2.P.a() as Long).toInt() }
            else -> { I2_2.c.get() as K2_2; (K2_2.n.a() as Long).toInt() }
        }
    }

    /**
     * Kind 7 writer for product_id, the snake-case key that getValue reads for kind 7 only. The
     * property argument is not read.
     */
    private fun setProductIdSnakeProperty(property: PropertyHandle, thisRef: Any, value: Any?) {
        val frag = thisRef as Fragment
        var bundle = frag.arguments
        // Uses the Fragment's existing arguments, or the Bundle from ArgumentUtils.createArguments
        // when there are none.
        if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
        // Long::class makes putLong the selected branch. For example, 1234L is stored, while an
        // Int or a null value fails at the cast.
        val kClass = Long::class
        if (kClass == Array<Boolean>::class) {
            bundle.putBooleanArray("product_id", value as BooleanArray?)
        } else if (kClass == Array<CharSequence>::class) {
            bundle.putCharSequenceArray("product_id", value as Array<CharSequence>?)
        } else if (kClass == Array<Parcelable>::class) {
            bundle.putParcelableArray("product_id", value as Array<Parcelable>?)
        } else if (kClass == Array<Serializable>::class) {
            bundle.putSerializable("product_id", value as Array<Serializable>?)
        } else if (kClass == Array<String>::class) {
            bundle.putStringArray("product_id", value as Array<String>?)
        } else if (kClass == Boolean::class) {
            bundle.putBoolean("product_id", value as Boolean)
        } else if (kClass == Bundle::class) {
            bundle.putBundle("product_id", value as Bundle)
        } else if (kClass == Byte::class) {
            bundle.putByte("product_id", value as Byte)
        } else if (kClass == ByteArray::class) {
            bundle.putByteArray("product_id", value as ByteArray?)
        } else if (kClass == Char::class) {
            bundle.putChar("product_id", value as Char)
        } else if (kClass == CharArray::class) {
            bundle.putCharArray("product_id", value as CharArray?)
        } else if (kClass == CharSequence::class) {
            bundle.putCharSequence("product_id", value as CharSequence?)
        } else if (kClass == Double::class) {
            bundle.putDouble("product_id", value as Double)
        } else if (kClass == DoubleArray::class) {
            bundle.putDoubleArray("product_id", value as DoubleArray?)
        } else if (kClass == Float::class) {
            bundle.putFloat("product_id", value as Float)
        } else if (kClass == FloatArray::class) {
            bundle.putFloatArray("product_id", value as FloatArray?)
        } else if (kClass == IBinder::class) {
            bundle.putBinder("product_id", value as IBinder?)
        } else if (kClass == Int::class) {
            bundle.putInt("product_id", value as Int)
        } else if (kClass == IntArray::class) {
            bundle.putIntArray("product_id", value as IntArray?)
        } else if (kClass == Long::class) {
            // Selected branch for product_id. The value is unboxed from Long and stored as a long.
            bundle.putLong("product_id", value as Long)
        } else if (kClass == LongArray::class) {
            bundle.putLongArray("product_id", value as LongArray?)
        } else if (kClass == Parcelable::class) {
            bundle.putParcelable("product_id", value as Parcelable?)
        } else if (kClass == Serializable::class) {
            bundle.putSerializable("product_id", value as Serializable?)
        } else if (kClass == Short::class) {
            bundle.putShort("product_id", value as Short)
        } else if (kClass == ShortArray::class) {
            bundle.putShortArray("product_id", value as ShortArray?)
        } else if (kClass == Size::class) {
            bundle.putSize("product_id", value as Size?)
        } else if (kClass == SizeF::class) {
            bundle.putSizeF("product_id", value as SizeF?)
        } else if (kClass == SparseArray::class) {
            bundle.putSparseParcelableArray("product_id", value as SparseArray<Parcelable>?)
        } else if (kClass == String::class) {
            bundle.putString("product_id", value as String?)
        } else if (value is CharSequence) {
            bundle.putCharSequence("product_id", value)
        } else if (value is Parcelable) {
            bundle.putParcelable("product_id", value)
        } else if (value is Serializable) {
            bundle.putSerializable("product_id", value)
        } else {
            throw IllegalArgumentException("Could not put value of type ${Long::class.javaObjectType}: $value")
        }
        // Returns once Bundle.get("product_id") equals the value. A mismatch throws the
        // IllegalArgumentException below.
        if (bundle.get("product_id") == value) return
        // The message gives only the expected value, not the key.
        throw IllegalArgumentException("Argument value should be $value")
    }

    /**
     * Kind 8 writer for productId. The keys and flow match kinds 11 and 12, so all three update
     * the same entry.
     */
    private fun setProductIdProperty(property: PropertyHandle, thisRef: Any, value: Any?) {
        val frag = thisRef as Fragment
        var bundle = frag.arguments
        // Creates the arguments through ArgumentUtils only when the Fragment has none, and
        // otherwise writes into the existing Bundle.
        if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
        // Long::class selects putLong. A non-Long value such as a String throws ClassCastException
        // at that branch.
        val kClass = Long::class
        if (kClass == Array<Boolean>::class) {
            bundle.putBooleanArray("productId", value as BooleanArray?)
        } else if (kClass == Array<CharSequence>::class) {
            bundle.putCharSequenceArray("productId", value as Array<CharSequence>?)
        } else if (kClass == Array<Parcelable>::class) {
            bundle.putParcelableArray("productId", value as Array<Parcelable>?)
        } else if (kClass == Array<Serializable>::class) {
            bundle.putSerializable("productId", value as Array<Serializable>?)
        } else if (kClass == Array<String>::class) {
            bundle.putStringArray("productId", value as Array<String>?)
        } else if (kClass == Boolean::class) {
            bundle.putBoolean("productId", value as Boolean)
        } else if (kClass == Bundle::class) {
            bundle.putBundle("productId", value as Bundle)
        } else if (kClass == Byte::class) {
            bundle.putByte("productId", value as Byte)
        } else if (kClass == ByteArray::class) {
            bundle.putByteArray("productId", value as ByteArray?)
        } else if (kClass == Char::class) {
            bundle.putChar("productId", value as Char)
        } else if (kClass == CharArray::class) {
            bundle.putCharArray("productId", value as CharArray?)
        } else if (kClass == CharSequence::class) {
            bundle.putCharSequence("productId", value as CharSequence?)
        } else if (kClass == Double::class) {
            bundle.putDouble("productId", value as Double)
        } else if (kClass == DoubleArray::class) {
            bundle.putDoubleArray("productId", value as DoubleArray?)
        } else if (kClass == Float::class) {
            bundle.putFloat("productId", value as Float)
        } else if (kClass == FloatArray::class) {
            bundle.putFloatArray("productId", value as FloatArray?)
        } else if (kClass == IBinder::class) {
            bundle.putBinder("productId", value as IBinder?)
        } else if (kClass == Int::class) {
            bundle.putInt("productId", value as Int)
        } else if (kClass == IntArray::class) {
            bundle.putIntArray("productId", value as IntArray?)
        } else if (kClass == Long::class) {
            // Writes productId as a long. A later write from kind 11 or 12 replaces it.
            bundle.putLong("productId", value as Long)
        } else if (kClass == LongArray::class) {
            bundle.putLongArray("productId", value as LongArray?)
        } else if (kClass == Parcelable::class) {
            bundle.putParcelable("productId", value as Parcelable?)
        } else if (kClass == Serializable::class) {
            bundle.putSerializable("productId", value as Serializable?)
        } else if (kClass == Short::class) {
            bundle.putShort("productId", value as Short)
        } else if (kClass == ShortArray::class) {
            bundle.putShortArray("productId", value as ShortArray?)
        } else if (kClass == Size::class) {
            bundle.putSize("productId", value as Size?)
        } else if (kClass == SizeF::class) {
            bundle.putSizeF("productId", value as SizeF?)
        } else if (kClass == SparseArray::class) {
            bundle.putSparseParcelableArray("productId", value as SparseArray<Parcelable>?)
        } else if (kClass == String::class) {
            bundle.putString("productId", value as String?)
        } else if (value is CharSequence) {
            bundle.putCharSequence("productId", value)
        } else if (value is Parcelable) {
            bundle.putParcelable("productId", value)
        } else if (value is Serializable) {
            bundle.putSerializable("productId", value)
        } else {
            throw IllegalArgumentException("Could not put value of type ${Long::class.javaObjectType}: $value")
        }
        // Checks with equals that productId now holds the value passed in.
        if (bundle.get("productId") == value) return
        throw IllegalArgumentException("Argument value should be $value")
    }

    /**
     * Kind 9 writer for packetId. Kinds 9 and 10 read and write the same key.
     */
    private fun setPacketIdProperty(property: PropertyHandle, thisRef: Any, value: Any?) {
        val frag = thisRef as Fragment
        var bundle = frag.arguments
        if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
        // The putLong branch is selected, so the value must be a non-null Long.
        val kClass = Long::class
        if (kClass == Array<Boolean>::class) {
            bundle.putBooleanArray("packetId", value as BooleanArray?)
        } else if (kClass == Array<CharSequence>::class) {
            bundle.putCharSequenceArray("packetId", value as Array<CharSequence>?)
        } else if (kClass == Array<Parcelable>::class) {
            bundle.putParcelableArray("packetId", value as Array<Parcelable>?)
        } else if (kClass == Array<Serializable>::class) {
            bundle.putSerializable("packetId", value as Array<Serializable>?)
        } else if (kClass == Array<String>::class) {
            bundle.putStringArray("packetId", value as Array<String>?)
        } else if (kClass == Boolean::class) {
            bundle.putBoolean("packetId", value as Boolean)
        } else if (kClass == Bundle::class) {
            bundle.putBundle("packetId", value as Bundle)
        } else if (kClass == Byte::class) {
            bundle.putByte("packetId", value as Byte)
        } else if (kClass == ByteArray::class) {
            bundle.putByteArray("packetId", value as ByteArray?)
        } else if (kClass == Char::class) {
            bundle.putChar("packetId", value as Char)
        } else if (kClass == CharArray::class) {
            bundle.putCharArray("packetId", value as CharArray?)
        } else if (kClass == CharSequence::class) {
            bundle.putCharSequence("packetId", value as CharSequence?)
        } else if (kClass == Double::class) {
            bundle.putDouble("packetId", value as Double)
        } else if (kClass == DoubleArray::class) {
            bundle.putDoubleArray("packetId", value as DoubleArray?)
        } else if (kClass == Float::class) {
            bundle.putFloat("packetId", value as Float)
        } else if (kClass == FloatArray::class) {
            bundle.putFloatArray("packetId", value as FloatArray?)
        } else if (kClass == IBinder::class) {
            bundle.putBinder("packetId", value as IBinder?)
        } else if (kClass == Int::class) {
            bundle.putInt("packetId", value as Int)
        } else if (kClass == IntArray::class) {
            bundle.putIntArray("packetId", value as IntArray?)
        } else if (kClass == Long::class) {
            // For example, packetId 7L is stored here and then verified by the equals check below.
            bundle.putLong("packetId", value as Long)
        } else if (kClass == LongArray::class) {
            bundle.putLongArray("packetId", value as LongArray?)
        } else if (kClass == Parcelable::class) {
            bundle.putParcelable("packetId", value as Parcelable?)
        } else if (kClass == Serializable::class) {
            bundle.putSerializable("packetId", value as Serializable?)
        } else if (kClass == Short::class) {
            bundle.putShort("packetId", value as Short)
        } else if (kClass == ShortArray::class) {
            bundle.putShortArray("packetId", value as ShortArray?)
        } else if (kClass == Size::class) {
            bundle.putSize("packetId", value as Size?)
        } else if (kClass == SizeF::class) {
            bundle.putSizeF("packetId", value as SizeF?)
        } else if (kClass == SparseArray::class) {
            bundle.putSparseParcelableArray("packetId", value as SparseArray<Parcelable>?)
        } else if (kClass == String::class) {
            bundle.putString("packetId", value as String?)
        } else if (value is CharSequence) {
            bundle.putCharSequence("packetId", value)
        } else if (value is Parcelable) {
            bundle.putParcelable("packetId", value)
        } else if (value is Serializable) {
            bundle.putSerializable("packetId", value)
        } else {
            throw IllegalArgumentException("Could not put value of type ${Long::class.javaObjectType}: $value")
        }
        // Read-back check for packetId. It returns on an equal value and otherwise throws the
        // exception below.
        if (bundle.get("packetId") == value) return
        throw IllegalArgumentException("Argument value should be $value")
    }

    /**
     * Kind 10 writer with the same steps and the same packetId key as setPacketIdProperty. A write
     * from either kind is visible to getValue for both kinds.
     */
    private fun setPacketIdPropertyAlt(property: PropertyHandle, thisRef: Any, value: Any?) {
        val frag = thisRef as Fragment
        var bundle = frag.arguments
        if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
        // Long::class sends the write to putLong, as in the kind 9 helper.
        val kClass = Long::class
        if (kClass == Array<Boolean>::class) {
            bundle.putBooleanArray("packetId", value as BooleanArray?)
        } else if (kClass == Array<CharSequence>::class) {
            bundle.putCharSequenceArray("packetId", value as Array<CharSequence>?)
        } else if (kClass == Array<Parcelable>::class) {
            bundle.putParcelableArray("packetId", value as Array<Parcelable>?)
        } else if (kClass == Array<Serializable>::class) {
            bundle.putSerializable("packetId", value as Array<Serializable>?)
        } else if (kClass == Array<String>::class) {
            bundle.putStringArray("packetId", value as Array<String>?)
        } else if (kClass == Boolean::class) {
            bundle.putBoolean("packetId", value as Boolean)
        } else if (kClass == Bundle::class) {
            bundle.putBundle("packetId", value as Bundle)
        } else if (kClass == Byte::class) {
            bundle.putByte("packetId", value as Byte)
        } else if (kClass == ByteArray::class) {
            bundle.putByteArray("packetId", value as ByteArray?)
        } else if (kClass == Char::class) {
            bundle.putChar("packetId", value as Char)
        } else if (kClass == CharArray::class) {
            bundle.putCharArray("packetId", value as CharArray?)
        } else if (kClass == CharSequence::class) {
            bundle.putCharSequence("packetId", value as CharSequence?)
        } else if (kClass == Double::class) {
            bundle.putDouble("packetId", value as Double)
        } else if (kClass == DoubleArray::class) {
            bundle.putDoubleArray("packetId", value as DoubleArray?)
        } else if (kClass == Float::class) {
            bundle.putFloat("packetId", value as Float)
        } else if (kClass == FloatArray::class) {
            bundle.putFloatArray("packetId", value as FloatArray?)
        } else if (kClass == IBinder::class) {
            bundle.putBinder("packetId", value as IBinder?)
        } else if (kClass == Int::class) {
            bundle.putInt("packetId", value as Int)
        } else if (kClass == IntArray::class) {
            bundle.putIntArray("packetId", value as IntArray?)
        } else if (kClass == Long::class) {
            // Same packetId write as kind 9, so the last writer wins.
            bundle.putLong("packetId", value as Long)
        } else if (kClass == LongArray::class) {
            bundle.putLongArray("packetId", value as LongArray?)
        } else if (kClass == Parcelable::class) {
            bundle.putParcelable("packetId", value as Parcelable?)
        } else if (kClass == Serializable::class) {
            bundle.putSerializable("packetId", value as Serializable?)
        } else if (kClass == Short::class) {
            bundle.putShort("packetId", value as Short)
        } else if (kClass == ShortArray::class) {
            bundle.putShortArray("packetId", value as ShortArray?)
        } else if (kClass == Size::class) {
            bundle.putSize("packetId", value as Size?)
        } else if (kClass == SizeF::class) {
            bundle.putSizeF("packetId", value as SizeF?)
        } else if (kClass == SparseArray::class) {
            bundle.putSparseParcelableArray("packetId", value as SparseArray<Parcelable>?)
        } else if (kClass == String::class) {
            bundle.putString("packetId", value as String?)
        } else if (value is CharSequence) {
            bundle.putCharSequence("packetId", value)
        } else if (value is Parcelable) {
            bundle.putParcelable("packetId", value)
        } else if (value is Serializable) {
            bundle.putSerializable("packetId", value)
        } else {
            throw IllegalArgumentException("Could not put value of type ${Long::class.javaObjectType}: $value")
        }
        // The equals check after the put, identical to the one in the kind 9 helper.
        if (bundle.get("packetId") == value) return
        throw IllegalArgumentException("Argument value should be $value")
    }

    /**
     * Kind 11 writer for productId, sharing the key with kinds 8 and 12.
     */
    private fun setProductIdPropertyAlt(property: PropertyHandle, thisRef: Any, value: Any?) {
        val frag = thisRef as Fragment
        var bundle = frag.arguments
        if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
        // Long::class selects putLong, so a non-null Long is required.
        val kClass = Long::class
        if (kClass == Array<Boolean>::class) {
            bundle.putBooleanArray("productId", value as BooleanArray?)
        } else if (kClass == Array<CharSequence>::class) {
            bundle.putCharSequenceArray("productId", value as Array<CharSequence>?)
        } else if (kClass == Array<Parcelable>::class) {
            bundle.putParcelableArray("productId", value as Array<Parcelable>?)
        } else if (kClass == Array<Serializable>::class) {
            bundle.putSerializable("productId", value as Array<Serializable>?)
        } else if (kClass == Array<String>::class) {
            bundle.putStringArray("productId", value as Array<String>?)
        } else if (kClass == Boolean::class) {
            bundle.putBoolean("productId", value as Boolean)
        } else if (kClass == Bundle::class) {
            bundle.putBundle("productId", value as Bundle)
        } else if (kClass == Byte::class) {
            bundle.putByte("productId", value as Byte)
        } else if (kClass == ByteArray::class) {
            bundle.putByteArray("productId", value as ByteArray?)
        } else if (kClass == Char::class) {
            bundle.putChar("productId", value as Char)
        } else if (kClass == CharArray::class) {
            bundle.putCharArray("productId", value as CharArray?)
        } else if (kClass == CharSequence::class) {
            bundle.putCharSequence("productId", value as CharSequence?)
        } else if (kClass == Double::class) {
            bundle.putDouble("productId", value as Double)
        } else if (kClass == DoubleArray::class) {
            bundle.putDoubleArray("productId", value as DoubleArray?)
        } else if (kClass == Float::class) {
            bundle.putFloat("productId", value as Float)
        } else if (kClass == FloatArray::class) {
            bundle.putFloatArray("productId", value as FloatArray?)
        } else if (kClass == IBinder::class) {
            bundle.putBinder("productId", value as IBinder?)
        } else if (kClass == Int::class) {
            bundle.putInt("productId", value as Int)
        } else if (kClass == IntArray::class) {
            bundle.putIntArray("productId", value as IntArray?)
        } else if (kClass == Long::class) {
            // Overwrites any productId already stored by kind 8 or 12.
            bundle.putLong("productId", value as Long)
        } else if (kClass == LongArray::class) {
            bundle.putLongArray("productId", value as LongArray?)
        } else if (kClass == Parcelable::class) {
            bundle.putParcelable("productId", value as Parcelable?)
        } else if (kClass == Serializable::class) {
            bundle.putSerializable("productId", value as Serializable?)
        } else if (kClass == Short::class) {
            bundle.putShort("productId", value as Short)
        } else if (kClass == ShortArray::class) {
            bundle.putShortArray("productId", value as ShortArray?)
        } else if (kClass == Size::class) {
            bundle.putSize("productId", value as Size?)
        } else if (kClass == SizeF::class) {
            bundle.putSizeF("productId", value as SizeF?)
        } else if (kClass == SparseArray::class) {
            bundle.putSparseParcelableArray("productId", value as SparseArray<Parcelable>?)
        } else if (kClass == String::class) {
            bundle.putString("productId", value as String?)
        } else if (value is CharSequence) {
            bundle.putCharSequence("productId", value)
        } else if (value is Parcelable) {
            bundle.putParcelable("productId", value)
        } else if (value is Serializable) {
            bundle.putSerializable("productId", value)
        } else {
            throw IllegalArgumentException("Could not put value of type ${Long::class.javaObjectType}: $value")
        }
        // Verifies productId against the value passed in with equals.
        if (bundle.get("productId") == value) return
        throw IllegalArgumentException("Argument value should be $value")
    }

    /**
     * Kind 12 writer for productId, with the same behaviour as the kind 8 and kind 11 helpers.
     */
    private fun setProductIdPropertyCopy(property: PropertyHandle, thisRef: Any, value: Any?) {
        val frag = thisRef as Fragment
        var bundle = frag.arguments
        if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
        // The putLong branch is selected here as well.
        val kClass = Long::class
        if (kClass == Array<Boolean>::class) {
            bundle.putBooleanArray("productId", value as BooleanArray?)
        } else if (kClass == Array<CharSequence>::class) {
            bundle.putCharSequenceArray("productId", value as Array<CharSequence>?)
        } else if (kClass == Array<Parcelable>::class) {
            bundle.putParcelableArray("productId", value as Array<Parcelable>?)
        } else if (kClass == Array<Serializable>::class) {
            bundle.putSerializable("productId", value as Array<Serializable>?)
        } else if (kClass == Array<String>::class) {
            bundle.putStringArray("productId", value as Array<String>?)
        } else if (kClass == Boolean::class) {
            bundle.putBoolean("productId", value as Boolean)
        } else if (kClass == Bundle::class) {
            bundle.putBundle("productId", value as Bundle)
        } else if (kClass == Byte::class) {
            bundle.putByte("productId", value as Byte)
        } else if (kClass == ByteArray::class) {
            bundle.putByteArray("productId", value as ByteArray?)
        } else if (kClass == Char::class) {
            bundle.putChar("productId", value as Char)
        } else if (kClass == CharArray::class) {
            bundle.putCharArray("productId", value as CharArray?)
        } else if (kClass == CharSequence::class) {
            bundle.putCharSequence("productId", value as CharSequence?)
        } else if (kClass == Double::class) {
            bundle.putDouble("productId", value as Double)
        } else if (kClass == DoubleArray::class) {
            bundle.putDoubleArray("productId", value as DoubleArray?)
        } else if (kClass == Float::class) {
            bundle.putFloat("productId", value as Float)
        } else if (kClass == FloatArray::class) {
            bundle.putFloatArray("productId", value as FloatArray?)
        } else if (kClass == IBinder::class) {
            bundle.putBinder("productId", value as IBinder?)
        } else if (kClass == Int::class) {
            bundle.putInt("productId", value as Int)
        } else if (kClass == IntArray::class) {
            bundle.putIntArray("productId", value as IntArray?)
        } else if (kClass == Long::class) {
            // Writes productId as a long. For example, 99L replaces an earlier 42L from another
            // kind.
            bundle.putLong("productId", value as Long)
        } else if (kClass == LongArray::class) {
            bundle.putLongArray("productId", value as LongArray?)
        } else if (kClass == Parcelable::class) {
            bundle.putParcelable("productId", value as Parcelable?)
        } else if (kClass == Serializable::class) {
            bundle.putSerializable("productId", value as Serializable?)
        } else if (kClass == Short::class) {
            bundle.putShort("productId", value as Short)
        } else if (kClass == ShortArray::class) {
            bundle.putShortArray("productId", value as ShortArray?)
        } else if (kClass == Size::class) {
            bundle.putSize("productId", value as Size?)
        } else if (kClass == SizeF::class) {
            bundle.putSizeF("productId", value as SizeF?)
        } else if (kClass == SparseArray::class) {
            bundle.putSparseParcelableArray("productId", value as SparseArray<Parcelable>?)
        } else if (kClass == String::class) {
            bundle.putString("productId", value as String?)
        } else if (value is CharSequence) {
            bundle.putCharSequence("productId", value)
        } else if (value is Parcelable) {
            bundle.putParcelable("productId", value)
        } else if (value is Serializable) {
            bundle.putSerializable("productId", value)
        } else {
            throw IllegalArgumentException("Could not put value of type ${Long::class.javaObjectType}: $value")
        }
        // Returns when the stored productId equals the value, and otherwise throws below.
        if (bundle.get("productId") == value) return
        throw IllegalArgumentException("Argument value should be $value")
    }

    /**
     * Kind 13 writer for obreVo. It differs from the other helpers in accepting null, which
     * removes the key, and in its wording of the failure message.
     */
    private fun setObreVoProperty(property: PropertyHandle, thisRef: Any, value: Any?) {
        val frag = thisRef as Fragment
        var bundle = frag.arguments
        // The Bundle is obtained before the null check, so a null write on a Fragment without
        // arguments still goes through ArgumentUtils.createArguments.
        if (bundle == null) bundle = ArgumentUtils.createArguments(frag)
        // Null is the only way to clear obreVo. It skips the type chain entirely, so no cast
        // is ever applied to null on this path.
        if (value == null) {
            // After the removal, Bundle.get("obreVo") returns null, which equals the null value,
            // so the check at the end passes.
            bundle.remove("obreVo")
        } else {
            // String::class selects putString. A non-null value of another type, such as 5, fails
            // the cast there with ClassCastException.
            val kClass = String::class
            if (kClass == Array<Boolean>::class) {
                bundle.putBooleanArray("obreVo", value as BooleanArray?)
            } else if (kClass == Array<CharSequence>::class) {
                bundle.putCharSequenceArray("obreVo", value as Array<CharSequence>?)
            } else if (kClass == Array<Parcelable>::class) {
                bundle.putParcelableArray("obreVo", value as Array<Parcelable>?)
            } else if (kClass == Array<Serializable>::class) {
                bundle.putSerializable("obreVo", value as Array<Serializable>?)
            } else if (kClass == Array<String>::class) {
                bundle.putStringArray("obreVo", value as Array<String>?)
            } else if (kClass == Boolean::class) {
                bundle.putBoolean("obreVo", value as Boolean)
            } else if (kClass == Bundle::class) {
                bundle.putBundle("obreVo", value as Bundle)
            } else if (kClass == Byte::class) {
                bundle.putByte("obreVo", value as Byte)
            } else if (kClass == ByteArray::class) {
                bundle.putByteArray("obreVo", value as ByteArray?)
            } else if (kClass == Char::class) {
                bundle.putChar("obreVo", value as Char)
            } else if (kClass == CharArray::class) {
                bundle.putCharArray("obreVo", value as CharArray?)
            } else if (kClass == CharSequence::class) {
                bundle.putCharSequence("obreVo", value as CharSequence?)
            } else if (kClass == Double::class) {
                bundle.putDouble("obreVo", value as Double)
            } else if (kClass == DoubleArray::class) {
                bundle.putDoubleArray("obreVo", value as DoubleArray?)
            } else if (kClass == Float::class) {
                bundle.putFloat("obreVo", value as Float)
            } else if (kClass == FloatArray::class) {
                bundle.putFloatArray("obreVo", value as FloatArray?)
            } else if (kClass == IBinder::class) {
                bundle.putBinder("obreVo", value as IBinder?)
            } else if (kClass == Int::class) {
                bundle.putInt("obreVo", value as Int)
            } else if (kClass == IntArray::class) {
                bundle.putIntArray("obreVo", value as IntArray?)
            } else if (kClass == Long::class) {
                bundle.putLong("obreVo", value as Long)
            } else if (kClass == LongArray::class) {
                bundle.putLongArray("obreVo", value as LongArray?)
            } else if (kClass == Parcelable::class) {
                bundle.putParcelable("obreVo", value as Parcelable?)
            } else if (kClass == Serializable::class) {
                bundle.putSerializable("obreVo", value as Serializable?)
            } else if (kClass == Short::class) {
                bundle.putShort("obreVo", value as Short)
            } else if (kClass == ShortArray::class) {
                bundle.putShortArray("obreVo", value as ShortArray?)
            } else if (kClass == Size::class) {
                bundle.putSize("obreVo", value as Size?)
            } else if (kClass == SizeF::class) {
                bundle.putSizeF("obreVo", value as SizeF?)
            } else if (kClass == SparseArray::class) {
                bundle.putSparseParcelableArray("obreVo", value as SparseArray<Parcelable>?)
            } else if (kClass == String::class) {
                // For example, "abc" is stored here and then read back as "abc".
                bundle.putString("obreVo", value as String?)
            } else if (value is CharSequence) {
                bundle.putCharSequence("obreVo", value)
            } else if (value is Parcelable) {
                bundle.putParcelable("obreVo", value)
            } else if (value is Serializable) {
                bundle.putSerializable("obreVo", value)
            } else {
                // Not reached while kClass is String::class, because the String test matches
                // first.
                throw IllegalArgumentException("Could not put value of type ${String::class.java}: $value")
            }
        }
        // One check covers both paths. After a removal, null equals null, and after
        // putString("abc"), "abc" equals "abc".
        if (bundle.get("obreVo") == value) return
        // The message says "Optional" because this key alone may be empty, unlike the setters
        // above.
        throw IllegalArgumentException("Optional argument value should be $value")
    }

    companion object {
        // Returns a copy of the response without its body, or the input unchanged when it has none.
        @JvmStatic
        fun withoutBody(source: Response?): Response? {
            var response: Response? = source
            // A null source returns null, and a source whose body is null comes back as the same
            // instance. Only otherwise is a new one built from the builder with the body set to null.
            if (response?.body != null) {
                // newBuilder starts from all the response's current fields, so status, headers and
                // the rest carry over and only the body is replaced.
                val builder = response.newBuilder()
                builder.body(null)
                response = builder.build()
            }
            // Returns either the rebuilt response or the original reference, so callers must not
            // expect a distinct object when the body was already null.
            return response
        }

        // False for hop-by-hop headers, true for all others.
        @JvmStatic
        fun isEndToEndHeader(s: String): Boolean {
            // The match ignores case against eight header names. For example, "keep-alive" and
            // "TRANSFER-ENCODING" give false, while "Content-Type" and "Content-Length" give true.
            return !"Connection".equals(s, ignoreCase = true)
                && !"Keep-Alive".equals(s, ignoreCase = true)
                && !"Proxy-Authenticate".equals(s, ignoreCase = true)
                && !"Proxy-Authorization".equals(s, ignoreCase = true)
                && !"TE".equals(s, ignoreCase = true)
                && !"Trailers".equals(s, ignoreCase = true)
                && !"Transfer-Encoding".equals(s, ignoreCase = true)
                && !"Upgrade".equals(s, ignoreCase = true)
        }
    }
}
