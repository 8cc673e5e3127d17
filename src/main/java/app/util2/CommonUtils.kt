/*
 * Collects top-level helpers used across the app, each mostly stand-alone, and mirrors many of
 * them in the CommonUtils object as static methods. They cover mapping Retrofit response bodies,
 * reading a stream fully, number and duration formatting, HTTP header merging and 429 detection,
 * EPG gap filling, theme resource lookup, RecyclerView centring and trace checks. The only shared
 * state is the pair of top-level vars cached by isTraceEnabled, which keeps the reflected method
 * once it has been found.
 */
package app.util2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Trace
import android.text.SpannableStringBuilder
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.media3.datasource.HttpDataSource
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.attrs.StyledAttributes
import app.callbacks2.ValueMapper
import app.datasource.DataSource
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo as CodecDetails
import app.errors.extractTransient
import app.helpers.futureOf
import app.helpers.next
import app.network.TransformingCall
import app.refresh.MinimumRefreshDelay
import app.streams.SourceStream
import app.tasks.JobQueue
import app.tasks.JobRunner
import app.tasks.ScheduledJob
import com.belmenix.common.http.okhttp3.OkHttp3Exception
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.RoundingMode
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.Headers
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

/**
 * The mapper receives the response's body, and the raw okhttp response is reused so the status
 * code and headers carry over; a failed response must carry a non-null error body.
 */
fun mapResponseBody(r: Response<*>, transformation: ValueMapper): Response<*> =
  if (r.raw().isSuccessful) {
    Response.success(transformation.invoke(r.body()), r.raw())
  } else {
    Response.error<Any>(r.errorBody()!!, r.raw())
  }

/**
 * Same as mapResponseBody, except a null success body skips the mapper and stays null.
 */
fun mapNullableResponseBody(r: Response<*>, transformation: ValueMapper): Response<*> =
  if (r.raw().isSuccessful) {
    Response.success(r.body()?.let { transformation.invoke(it) }, r.raw())
  } else {
    Response.error<Any>(r.errorBody()!!, r.raw())
  }

/* Reads the whole stream into a byte array, collecting chunks of growing size
 * until the end of the stream or the maximum array size is reached.
 */
@Throws(IOException::class)
fun SourceStream.readAllBytes(): ByteArray {
  // Holds every chunk in read order; concatChunks later copies them into one array of the exact
  // size read.
  val buffers = ArrayDeque<ByteArray>(20)
  // highestOneBit(0) is 0, so the first chunk is always 128 bytes; later chunks grow 128, 512,
  // 2048, 8192, then double each time.
  var bufferSize = min(8192, max(128, Integer.highestOneBit(0) * 2))
  var bytesRead = 0

  while (bytesRead < MAX_BUFFER_SIZE) {
    // read data into buffers
    val chunkSize = min(bufferSize, MAX_BUFFER_SIZE - bytesRead)
    val buffer = ByteArray(chunkSize)
    buffers.add(buffer)
    var offset = 0
    while (offset < chunkSize) {
      val readResult = read(buffer, offset, chunkSize - offset)
      // End of stream inside a chunk leaves that chunk only partly filled; bytesRead says how much
      // of it counts. Example: 300 bytes fill the 128-byte chunk and 172 bytes of the 512-byte
      // chunk.
      if (readResult == -1) {
        return concatChunks(buffers, bytesRead)
      }
      offset += readResult
      bytesRead += readResult
    }
    // grow the next chunk, saturating at the Int range
    val nextBufferSize = bufferSize.toLong() * (if (bufferSize < 4096) 4 else 2)
    bufferSize = when {
      nextBufferSize > Int.MAX_VALUE -> Int.MAX_VALUE
      nextBufferSize < Int.MIN_VALUE -> Int.MIN_VALUE
      else -> nextBufferSize.toInt()
    }
  }

  // failed to read EOF with maximum size one byte array
  if (read() != -1) {
    // input is bigger then we can fit in byte array
    throw OutOfMemoryError("input is too large to fit in a byte array")
  }
  return concatChunks(buffers, MAX_BUFFER_SIZE)
}

/**
 * Relies on every chunk except the last being full. Example with 128 and 512 byte chunks and
 * expectedSize 300: the first chunk is widened to 300, then 172 bytes of the second follow. If
 * expectedSize is smaller than the first chunk, copyOf truncates and the loop does not run.
 */
fun concatChunks(chunks: ArrayDeque<ByteArray>, expectedSize: Int): ByteArray {
  if (chunks.isEmpty()) return ByteArray(0)
  val firstChunk = chunks.remove()
  if (firstChunk.size == expectedSize) return firstChunk

  var remainingSize = expectedSize - firstChunk.size
  val result = firstChunk.copyOf(expectedSize)

  while (remainingSize > 0) {
    val nextChunk = chunks.remove()
    val amountToCopy = min(remainingSize, nextChunk.size)
    nextChunk.copyInto(result, expectedSize - remainingSize, 0, amountToCopy)
    remainingSize -= amountToCopy
  }

  return result
}

/**
 * The maximum size of array to allocate.
 * Some VMs reserve some header words in an array.
 * Attempts to allocate larger arrays may result in
 * OutOfMemoryError: Requested array size exceeds VM limit
 */
private const val MAX_BUFFER_SIZE = Int.MAX_VALUE - 8


/**
 * Insertion order is kept, so the entries come out in the order listed, each key starting with
 * prefix.
 */
fun CodecDetails.codecInfoToMap(prefix: String) = linkedMapOf(
  prefix + "adaptive" to adaptive.toString(),
  prefix + "codecMimeType" to codecMimeType,
  prefix + "mimeType" to mimeType,
  prefix + "hardwareAccelerated" to hardwareAccelerated.toString(),
  prefix + "name" to name,
  prefix + "secure" to secure.toString(),
  prefix + "softwareOnly" to softwareOnly.toString(),
  prefix + "tunneling" to tunneling.toString(),
  prefix + "vendor" to vendor.toString(),
  prefix + "profileLevels" to this.profileLevels.joinToString(transform = { it.toString() })
)

/** [value] as formatFloatTrimmed gives it (the function form the playback info calls). */
@JvmName("formatFloatValueTrimmed")
fun formatFloatTrimmed(value: Float): String = value.formatFloatTrimmed()

/**
 * The float's decimal string is cut, not rounded, to two places. The last step keeps strings such
 * as "0.05" as they are, while "0.0" becomes "0".
 */
fun  Float.formatFloatTrimmed(): String = toString()
    .toBigDecimal() // Preserves the original precision
    .setScale(2, RoundingMode.DOWN) // Set to track decimal points you want to display
    .toDouble()
    .toString()
    .let { if (it.toString().contains(Regex("0\\.0\\d+"))) it else it.replace("0.0","0") }


/**
 * dec is 1, so the value is rounded half up to one decimal. Example: 2.46 scales to 24.6,
 * truncates to 24, the remainder 0.6 adds 1, giving "2.5".
 */
fun Float.roundToDecimalString(): String {
  val dec = max(1, 0)
  val factor = 10f.pow(dec)
  val scaled = this * factor
  val roundedScaled = scaled.toInt() + if ((scaled - scaled.toInt() >= 0.5f)) 1 else 0
  val result = roundedScaled / factor
  return if (dec > 0) result.toString() else result.toInt().toString()
}


fun Context.hasNotificationPermission() =
    ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED


fun DataSource.withDuration(minExpectedDelay: Duration) = MinimumRefreshDelay(this, minExpectedDelay)

/**
 * Pads the method name to 22 characters so the job names line up in the log; it logs at fine
 * level.
 */
fun ScheduledJob.logMessage(queue: JobQueue, methodName: String) = JobRunner.logger
  .fine("${queue.name} ${methodName.padEnd(22)}: ${this.name}")


/**
 * The future settles once the deferred completes: with its value on success, cancelled on
 * CancellationException, failed on any other cause.
 */
fun <T> Deferred<T>.asListenableFuture() =
  futureOf<T> { completer ->
    // Completes, fails or cancels the future as the deferred does.
    invokeOnCompletion { cause ->
      when (cause) {
        // getCompleted is valid here because a null cause means the deferred finished normally.
        null -> completer.set(getCompleted())
        is CancellationException -> completer.setCancelled()
        else -> completer.setException(cause)
      }
    }
    "Deferred.asListenableFuture"
  }

/**
 * True when any throwable that extractTransient yields is one of four HTTP exception types
 * carrying status 429.
 */
fun Throwable.isTooManyRequests(): Boolean =
  extractTransient().any {
    (it is HttpDataSource.InvalidResponseCodeException && it.responseCode == 429) ||
    (it is OkHttp3Exception && it.code == 429) ||
    (it is HttpException && it.code() == 429) ||
    (it is com.belmenix.common.http.HttpException && it.code == 429)
  }

@Suppress("UNCHECKED_CAST")
fun Call<*>.wrapCall(transformation: ValueMapper) = TransformingCall(this as Call<Any?>, transformation, 0)

/**
 * The merge keeps the first set's headers unless addHeaders supplies the same end-to-end name. It
 * drops Warning values starting with "1". Example: ETag a in headers and ETag b in addHeaders give
 * only ETag b.
 */
fun combineHeaders(headers: Headers, addHeaders: Headers) = Headers.Builder().apply {
  for (i in 0 until headers.size) {
    val name = headers.name(i)
    val value = headers.value(i)

    if ("Warning".equals(name, ignoreCase = true) && value.startsWith("1")) {
      // Drop all warning-type 1xx
      continue
    }

    // Content headers and hop-by-hop headers from the first set are always kept, even when
    // addHeaders has them too.
    if ("Content-Length".equals(name, ignoreCase = true)
      || "Content-Encoding".equals(name, ignoreCase = true)
      || "Content-Type".equals(name, ignoreCase = true)
      || !name.isEndToEndHeader()
      || addHeaders[name] == null) {

      add(name, value)
    }
  }

  for (i in 0 until addHeaders.size) {
    val fieldName = addHeaders.name(i)
    // From addHeaders only end-to-end, non-content headers are taken, so its Content-Length or
    // Connection never appear.
    if (!"Content-Length".equals(fieldName, ignoreCase = true)
      && !"Content-Encoding".equals(fieldName, ignoreCase = true)
      && !"Content-Type".equals(fieldName, ignoreCase = true)
      && fieldName.isEndToEndHeader()) {

      add(fieldName, addHeaders.value(i))
    }
  }
}.build()

/**
 * Case-insensitive; false only for these eight connection-level names.
 */
fun String.isEndToEndHeader() = !"Connection".equals(this, ignoreCase = true)
  && !"Keep-Alive".equals(this, ignoreCase = true)
  && !"Proxy-Authenticate".equals(this, ignoreCase = true)
  && !"Proxy-Authorization".equals(this, ignoreCase = true)
  && !"TE".equals(this, ignoreCase = true)
  && !"Trailers".equals(this, ignoreCase = true)
  && !"Transfer-Encoding".equals(this, ignoreCase = true)
  && !"Upgrade".equals(this, ignoreCase = true)

fun convertDurationToDouble(value: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
  // TimeUnit.convert truncates, so a finer source unit gives 0 here; the other branch then divides
  // by the reverse factor. Example: 1500 ms to seconds gives 0, so the result is 1500 / 1000 =
  // 1.5.
  val scale = targetUnit.toTimeUnit().convert(1L, sourceUnit.toTimeUnit())
  if (scale > 0L) {
    return value * scale
  }
  return value / sourceUnit.toTimeUnit().convert(1L, targetUnit.toTimeUnit())
}

/**
 * TimeUnit.convert truncates toward zero, so 1999 ms becomes 1 s, and it saturates at the Long
 * range on overflow.
 */
fun convertDurationToLong(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
	targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())


inline fun Resources.dpToPx(value: Float): Float {
  // Scales by densityDpi over the 160 dpi baseline, e.g. 480 dpi gives 3 px per dp.
  return displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT * value
}

fun toMinutesFloat(duration: Duration): Float {
  // Only whole seconds count, nanos are dropped; 90 s gives 1.5.
  return duration.seconds.toFloat() / TimeUnit.MINUTES.toSeconds(1L)
}

/**
 * One minute maps to one dp, so 90 s at 480 dpi is 4.5 px.
 */
inline fun Resources.durationToPx(duration: Duration): Float {
  return dpToPx(toMinutesFloat(duration))
}

fun List<ExtEpgItem>?.fillEpgGaps(id: RankLiveId?, from: ZonedDateTime?, till: ZonedDateTime?): ArrayList<ExtEpgItem> {
	// The window start falls back to the first item's till passed through next, then to today's
	// local midnight in the system zone.
	val from = from ?: this?.firstOrNull()?.till?.next
		?: ZonedDateTime.ofLocal(LocalDateTime.of(LocalDate.now(), LocalTime.MIDNIGHT), ZoneId.systemDefault(), null)
	val till = till ?: from.plusDays(1L)

	val resultList = ArrayList<ExtEpgItem>()
	// A null or empty list yields one gap covering the whole window.
	if (this == null || this.isEmpty()) {
		resultList.add(createGapEpgItem(id, from.toEpochSecond(), till.toEpochSecond()))
	} else {
		// Gaps are only found between neighbours in the list's given order; overlapping or
		// touching items add none. Example: window 00:00 to 24:00 with items 06-08 and 09-10 gives
		// gaps 00-06, 08-09 and 10-24.
		for ((i, item) in this.withIndex()) {
			if (i == 0 && item.since.compareTo(from) == 1) {
				resultList.add(createGapEpgItem(id, from.toEpochSecond(), item.since.toEpochSecond()))
			}
			resultList.add(item)
			if ((i+1) < this.size && item.till.compareTo(this[i + 1].since) == -1) {
				resultList.add(createGapEpgItem(id, item.till.toEpochSecond(), this[i + 1].since.toEpochSecond()))
			}
			if ((i+1) == this.size && item.till.compareTo(till) == -1) {
				resultList.add(createGapEpgItem(id, item.till.toEpochSecond(), till.toEpochSecond()))
			}
		}
	}

	return resultList
}

/**
 * Rounds half away from zero into µs, ms or s and pads to six characters. The cut-offs sit half a
 * unit early, so 999600 ns is "1 ms", not "1000 µs". Example: 1499999 ns plus 500000 gives 1 ms;
 * -1500 ns gives -2 µs.
 */
fun Long.formatNanos() = when {
  this <= -1000_000_000 + 500000 -> "%6s".format("${(this - 500000000L) / 1000000000} s ")
  this <= -1000_000 + 500 -> "%6s".format("${(this - 500000L) / 1000000} ms")
  this <= 0 -> "%6s".format("${(this - 500L) / 1000} µs")
  this < 1000_000 - 500 -> "%6s".format("${(this + 500L) / 1000} µs")
  this < 1000_000_000 - 500000 -> "%6s".format("${(this + 500000L) / 1000000} ms")
  else -> "%6s".format("${(this + 500000000L) / 1000000000} s ")
}

/**
 * A gap item carries a fixed placeholder title, the given epoch bounds and the live id if any. The
 * rank is -1 when id is null.
 */
fun createGapEpgItem(id: RankLiveId?, since: Long, till: Long): ExtEpgItem {
	val item = EpgItem(
	  since - till - (id?.liveId ?: 0L), "Brak informacji o programie",
		liveId = id?.liveId,
		sinceEpoch = since, tillEpoch = till,
	)
	return ExtEpgItem(id?.stbRank ?: -1L, item, null, null, null, null, null)
}

/**
 * Unwraps nested ContextWrapper bases until it finds an Activity; it returns null once the chain
 * reaches a context that is not a wrapper.
 */
fun Context.findActivity(): Activity? {
  var context = this
  while (context is ContextWrapper) {
    if (context is Activity) return context
    context = context.baseContext
  }
  return null
}

fun View.findActivityFromView(): Activity? =
  context.findActivity()

/**
 * A resource reference is first resolved through ContextCompat against this context. If there is
 * none, or it yields null, the lookup falls back to the attribute value itself. wrappedTypeArray
 * must really be a TypedArray or the cast throws.
 */
fun Context.getThemedColorStateList(a: StyledAttributes, @StyleableRes index: Int): ColorStateList? {
  val typedArray = a.wrappedTypeArray as TypedArray
  if (typedArray.hasValue(index)) {
    val resourceId = typedArray.getResourceId(index, 0)
    if (resourceId != 0) {
      val colorStateList = ContextCompat.getColorStateList(this, resourceId)
      if (colorStateList != null) {
        return colorStateList
      }
    }
  }
  return a.getColorStateList(index)
}

fun Context.getColorStateList(a: TypedArray, @StyleableRes index: Int): ColorStateList? {
  if (a.hasValue(index)) {
    val resourceId = a.getResourceId(index, 0)
    if (resourceId != 0) {
      val colorStateList = ContextCompat.getColorStateList(this, resourceId)
      if (colorStateList != null) {
        return colorStateList
      }
    }
  }
  return a.getColorStateList(index)
}


fun Context.getAppCompatDrawable(resId: Int): Drawable? {
  return AppCompatResources.getDrawable(this, resId)
}

/**
 * A resource id is loaded through AppCompatResources, which can inflate vector drawables;
 * otherwise the attribute's own drawable is returned.
 */
fun Context.getDrawableFromAttr(a: TypedArray, @StyleableRes index: Int): Drawable? {
  if (a.hasValue(index)) {
    val resourceId = a.getResourceId(index, 0)
    if (resourceId != 0) {
      val drawable = getAppCompatDrawable(resourceId)
      if (drawable != null) {
        return drawable
      }
    }
  }
  return a.getDrawable(index)
}

fun RecyclerView.scrollToPositionCentered(
  position: Int
) {
  // With no laid-out child there is no width to centre by, so a plain scroll is used.
  if (childCount == 0) {
    Log.w("demo.RecyclerView", "No children, cannot determine child width")
    scrollToPosition(position)
    return
  }

  val parentWidth = measuredWidth
  val child = getChildAt(0) ?: throw IndexOutOfBoundsException("Index: 0, Size: $childCount")
  val childWidth = child.measuredWidth
  // The first child's width stands in for every item. Example: parent 1080 and child 300 give an
  // offset of 390, which places such an item in the middle.
  val widthDifference = parentWidth - childWidth
  val layoutManager = layoutManager
  if ( layoutManager is LinearLayoutManager) {
    layoutManager.scrollToPositionWithOffset(position, widthDifference / 2)
  } else if ( layoutManager is StaggeredGridLayoutManager) {
    // reset the pending saved state before storing the new position and offset
    layoutManager.scrollToPositionWithOffset(position, widthDifference / 2)
  } else {
    scrollToPosition(position)
  }
}

fun Context.isLargeFontScale(): Boolean {
  val config = resources.configuration
  return config.fontScale >= 1.3f
}

/**
 * Cached by isTraceEnabled after the first successful reflective lookup and reused on later calls.
 */
var traceTagApp: Long = 0
var isTagEnabledMethod: Method? = null


/**
 * Trace.isEnabled is tried first; if the method or class is missing, the reflective isTagEnabled
 * path is used. Once that method is cached, the first block is skipped.
 */
fun isTraceEnabled(): Boolean {
  try {
    if (isTagEnabledMethod == null) {
      return Trace.isEnabled()
    }
  } catch (failed: NoSuchMethodError) {
  } catch (failed: NoClassDefFoundError) {
  }
  return try {
    if (isTagEnabledMethod == null) {
      traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)

      isTagEnabledMethod = Trace::class.java
        .getMethod("isTagEnabled", Long::class.javaPrimitiveType)
    }
    isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
  } catch (cause: Exception) {
    // Failures thrown inside isTagEnabled are rethrown, unwrapped if they are runtime exceptions.
    // Lookup, access or cast failures are only logged and count as disabled.
    if (cause is InvocationTargetException) {
      val t = cause.cause
      if (t is RuntimeException) {
        throw t
      }
      throw RuntimeException(t)
    }
    Log.v("Trace", "Unable to call isTagEnabled via reflection", cause)
    false
  }
}

fun <T: CharSequence> joinSpannedText(separator: String, list: ArrayList<T>): SpannableStringBuilder {
  val sb = SpannableStringBuilder()
  // Appending into a SpannableStringBuilder keeps each item's spans; a limit of -1 means every
  // item is joined and "..." is never added.
  list.joinTo(sb, separator, "", "", -1, "...", null)
  return sb
}

/**
 * The helpers above, callable as CommonUtils.name(receiver, ...): an extension takes its receiver as
 * the first argument.
 */
object CommonUtils {
  @JvmStatic
  fun mapResponseBody(r: Response<*>, transformation: ValueMapper): Response<*> = app.util2.mapResponseBody(r, transformation)

  @JvmStatic
  fun mapNullableResponseBody(r: Response<*>, transformation: ValueMapper): Response<*> =
    app.util2.mapNullableResponseBody(r, transformation)

  /**
   * Same logic as the ValueMapper overload above, but it takes a plain Kotlin function.
   */
  @JvmStatic
  fun mapResponseBody(r: Response<*>, transformation: (Any?) -> Any?): Response<*> =
    if (r.raw().isSuccessful) Response.success(transformation.invoke(r.body()), r.raw()) else Response.error<Any>(r.errorBody()!!, r.raw())

  @JvmStatic
  fun mapNullableResponseBody(r: Response<*>, transformation: (Any?) -> Any?): Response<*> =
    if (r.raw().isSuccessful) Response.success(r.body()?.let { transformation.invoke(it) }, r.raw())
    else Response.error<Any>(r.errorBody()!!, r.raw())

  /** The call's body goes through the mapper when the call runs; a null body stays null. */
  @JvmStatic
  @Suppress("UNCHECKED_CAST")
  fun wrapCall(call: Call<*>, transformation: (Any?) -> Any?): Call<Any?> =
    TransformingCall(call as Call<Any?>, transformation, 0)

  /**
   * Same as wrapCall.
   */
  @JvmStatic
  fun mapResult(call: Call<*>, transformation: (Any?) -> Any?): Call<Any?> = wrapCall(call, transformation)

  @JvmStatic
  fun isTooManyRequests(t: Throwable): Boolean = t.isTooManyRequests()

  @JvmStatic
  fun hasNotificationPermission(context: Context): Boolean = context.hasNotificationPermission()

  @JvmStatic
  fun getAppCompatDrawable(context: Context, resId: Int): Drawable? = context.getAppCompatDrawable(resId)

  @JvmStatic
  fun loadDrawable(context: Context, resId: Int): Drawable? = context.getAppCompatDrawable(resId)

  @JvmStatic
  fun dpToPx(resources: Resources, value: Float): Float = resources.dpToPx(value)

  @JvmStatic
  fun durationToFloat(duration: Duration): Float = toMinutesFloat(duration)

  /**
   * Same result as durationToFloat: the duration in minutes.
   */
  @JvmStatic
  fun durationToMinutes(duration: Duration): Float = toMinutesFloat(duration)

  @JvmStatic
  fun fillEpgGaps(list: List<ExtEpgItem>?, id: RankLiveId?, from: ZonedDateTime?, till: ZonedDateTime?): ArrayList<ExtEpgItem> =
    list.fillEpgGaps(id, from, till)

  @JvmStatic
  fun scrollToPosition(recyclerView: RecyclerView, position: Int) = recyclerView.scrollToPositionCentered(position)

  @JvmStatic
  fun toCodecMap(details: CodecDetails, prefix: String) = details.codecInfoToMap(prefix)

  @JvmStatic
  fun <T : CharSequence> joinSpannedText(separator: String, list: ArrayList<T>): SpannableStringBuilder =
    app.util2.joinSpannedText(separator, list)

  /**
   * The action gets the JsonBuilder, so callers set options without a receiver lambda.
   */
  @JvmStatic
  fun createJson(builderAction: (JsonBuilder) -> Unit): Json = Json { builderAction(this) }
}
