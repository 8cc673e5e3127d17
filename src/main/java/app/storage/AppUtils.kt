/*
 * Provides unrelated top-level helpers for views, parcels, serialization, dependency injection,
 * image loading, resources, typefaces and platform checks. The only shared mutable state is
 * vectorDrawableEnabled: getCompatDrawable reads it before calling loadThemedDrawable, and clears
 * it for good after a NoClassDefFoundError, so later calls go straight to ResourcesHelper.
 * writeNullableParcelable and readNullableParcelable form a pair, because the int marker one
 * writes is the one the other reads. registerGlideComponents fills a fresh g in a fixed order and
 * then lets the caller's modules act on it before returning it.
 */
package app.storage

import bitmap.HeaderParser
import bitmap.HardwareEntry
import bitmap.PassThroughFactory
import bitmap.Downsampler
import bitmap.StreamBitmapDecoder
import bitmap.ApiBitmapDecoder
import bitmap.BitmapDrawableDecoder
import bitmap.ByteBufferBitmapEncoder
import bitmap.FrameBitmapDecoder
import bytes.TranscoderFactory
import gif.GifDecoderFactory
import gif.GifResourceDecoder
import gif.GifDrawable
import res.ResourcesHelper
import content.ContextCompat
import shape.ElevationDrawable
import shape.RoundedCornerTreatment
import shape.CutCornerTreatment
import shape.ResourceEncoderAdapter
import elevation.ShadowSettings
import resource.BitmapDrawableTranscoder
import model.AssetLoaderFactory
import model.AssetUriLoaderFactory
import model.UrlLoaderFactory
import drawable.AnimationDecoder
import drawable.UriDecoder
import rewind.RewinderFactory
import stream.StreamEncoder
import transcoder.BitmapTranscoder
import themes.ThemeContextWrapper
import player.SdkInfo
import datasource.DataSource
import tasks.CompletionListener
import loader.PassThroughLoader
import loader.BufferLoaderFactory
import loader.ResourceLoaderFactory
import loader.AssetFileDescriptorLoader
import loader.ByteArrayModel
import loader.ClickHandler2
import loader.ObserverWrapper
import urlloader.StringLoaderFactory
import frames.Resource
import decoder.ResourceDecoder
import app.hub.ServiceHub
import app.media2.VideoTrack
import app.multi.MiscUtils
import app.multi.RequestPayload
import app.multi.PacketDialogViewModel
import app.multi.VoucherActivateCallback
import app.concurrency.CmgPrefs
import app.media.MediaCompatHelper
import app.serialization4.JsonStreamDecoder
import app.util2.CommonUtils
import app.util2.BuiltinSerializers
import app.push.util.PushUtils
import app.core.NotificationSetupTask
import bandwidth.FallbackRetryPolicy
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.b_2
import com.bumptech.glide.d_2
import com.bumptech.glide.g
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.internal.x_2
import di.KoinModuleBuilder
import messaging.ExecutorFactory
import app.cert.Base64Util
import app.cert.CertificateManager
import epg.BEpgAvailabilityChecker
import encoding.ByteEncoder
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.View
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule
import com.belmenix.playnow.ui.common.util.VideoQuality as PlayVideoQuality
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@Volatile
var vectorDrawableEnabled = true

/**
 * Does nothing unless the background is an ElevationDrawable. The local copy lets the smart cast
 * and the call use one instance.
 */
fun View.updateBackgroundShadow() {
    val background = background
    if (background is ElevationDrawable) {
        updateShadowOffset(background)
    }
}

/**
 * Sets the drawable's elevation to the sum of the elevations of all ancestor views, not counting
 * this view's own. For example, parents at 2f and 4f give 6f.
 */
fun View.updateShadowOffset(drawable: ElevationDrawable) {
    val shadowSettings: ShadowSettings? = drawable.state.shadowSettings
    // Missing or disabled shadow settings leave the stored elevation untouched.
    if (shadowSettings == null || !shadowSettings.isEnabled) {
        return
    }

    var parentElevation = 0f
    var p = parent
    // The walk stops at the first parent that is not a View, so a view with no parent gets 0f.
    while (p is View) {
        parentElevation += ViewCompat.getElevation(p as View)
        p = p.parent
    }

    // refreshShadow runs only when the sum differs, so repeated calls on an unchanged hierarchy
    // skip it.
    if (drawable.state.elevation != parentElevation) {
        drawable.state.elevation = parentElevation
        drawable.refreshShadow()
    }

}

/**
 * Writes an int marker before the value: 1 followed by the value's own fields, or 0 alone for
 * null. The reader must consume it at the same position.
 */
fun writeNullableParcelable(dest: Parcel, value: Parcelable?, flags: Int) {
    if (value != null) {
        dest.writeInt(1)
        value.writeToParcel(dest, flags)
    } else {
        dest.writeInt(0)
    }
}

fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
    // Any nonzero marker counts as present and hands the parcel to creator to read the following
    // fields. A 0 yields null and reads nothing more.
    return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
}

/**
 * Acts only as a guard. Any encoder that is not an x_2 ends in an IllegalStateException from
 * error, naming the actual class.
 */
fun Encoder.requireJsonEncoder() {
    if (this !is x_2) error(
        "This serializer can be used only with Json format." +
                "Expected Encoder to be JsonEncoder, got ${this::class}"
    )
}

/**
 * Casts rather than only checking, so the caller gets the JsonStreamDecoder to work with. Any
 * other decoder ends in an IllegalStateException naming its class.
 */
fun Decoder.requireJsonDecoder(): JsonStreamDecoder {
    return this as? JsonStreamDecoder ?: error(
        "This serializer can be used only with Json format." +
                "Expected Decoder to be JsonDecoder, got ${this::class}"
    )
}
/**
 * algoClass is appended to def.secondaryTypes before the key is built and registered, so the definition already
 * lists it under that key.
 */
infix fun kotlin.Pair<KoinModuleBuilder, org.koin.core.instance.InstanceFactory<*>>.AlgoUtil(
    algoClass: kotlin.reflect.KClass<*>
) {
    val def = this.second.beanDefinition
    // Builds a new list with algoClass appended. A class that is already listed is added again
    // rather than skipped.
    def.secondaryTypes = def.secondaryTypes + algoClass
    // The alias key comes from algoClass plus both qualifiers of the definition, not from the
    // definition's primary type.
    val alias = MiscUtils.buildInstanceKey(algoClass, def.qualifier, def.scopeQualifier)
    // Registers the existing factory object itself under the alias, with true as the third
    // argument.
    this.first.register(alias, this.second, true)
}

/**
 * A null receiver is a no-op through the safe call. An IOException from close is swallowed, while
 * other exceptions still propagate.
 */
fun DataSource?.closeQuietly() {
    try {
        this?.close()
    } catch (e: IOException) {
        // ignore
    }
}

/**
 * Builds a new g and adds entries keyed by a source class, and usually a target class, each with a
 * decoder, loader or encoder object. It then calls j once per listed module, runs the optional
 * annotation module and returns the registry. Several pairs, such as Uri to InputStream and Int to
 * InputStream, receive more than one entry, so any lookup that depends on insertion order sees
 * them in the sequence written here.
 */
fun b_2.registerGlideComponents(
    glideModules: List<OkHttpGlideModule>,
    annotationGeneratedGlideModule: d_2?
): g {
    val bitmapPool = this.a
    val glideContext = this.d
    val context = glideContext.applicationContext
    val experiments = glideContext.h
    val imageRegistry = g()
    val headerParser = HeaderParser()
    val parserRegistry = imageRegistry.g_2
    // The parsers list is changed only while holding the registry object's monitor. The API 27
    // branch below locks the same object.
    synchronized(parserRegistry) {
        parserRegistry.parsers.add(headerParser)
    }
    // On API 27 and above, HardwareEntry is appended after HeaderParser.
    if (Build.VERSION.SDK_INT >= 27) {
// 1. Создаем экземпляр
        val hardwareEntry = HardwareEntry()
        val hardwareParserRegistry = imageRegistry.g_2
        synchronized(hardwareParserRegistry) {
            hardwareParserRegistry.parsers.add(hardwareEntry)
        }
    }
    val resources = context.resources
    val imageHeaderParsers = imageRegistry.e()
    val arrayPool = this.g_2
    // One GifResourceDecoder instance serves the ByteBuffer to GifDrawable entry directly and the
    // InputStream to GifDrawable entry through GifDecoderFactory.
    val gifResourceDecoder = GifResourceDecoder(context, imageHeaderParsers, bitmapPool, arrayPool)
    // The same object is reused for the ParcelFileDescriptor to Bitmap entry and, wrapped, for
    // ParcelFileDescriptor to BitmapDrawable.
    val parcelFileDescriptorRewinder =
        com.bumptech.glide.load.resource.bitmap.b_2(bitmapPool, FallbackRetryPolicy(2))
    // One Downsampler feeds both fallback decoders and the ParcelFileDescriptor
    // StreamBitmapDecoder.
    val downsampler = Downsampler(
        imageRegistry.e(), resources.displayMetrics, bitmapPool, arrayPool
    )
    var byteBufferBitmapDecoder: ResourceDecoder<ByteBuffer, Bitmap>
    var streamBitmapDecoder: ResourceDecoder<InputStream, Bitmap>
    // ApiBitmapDecoder is used only on API 28+ and only when experiments.c has the
    // BEpgAvailabilityChecker class as a key. Otherwise the ByteBuffer variable gets a
    // StreamBitmapDecoder and the stream variable a BitmapDrawableDecoder, both over the
    // Downsampler.
    if (Build.VERSION.SDK_INT >= 28 &&
        (experiments.c as Map<*, *>).containsKey(BEpgAvailabilityChecker::class.java)
    ) {
        streamBitmapDecoder = ApiBitmapDecoder(1)
        byteBufferBitmapDecoder = ApiBitmapDecoder(0)
    } else {
        byteBufferBitmapDecoder = StreamBitmapDecoder(downsampler, 0)
        streamBitmapDecoder = BitmapDrawableDecoder(2, downsampler, arrayPool)
    }

    // Drawable targets under "Animation" exist only on API 28+. The two AnimationDecoders differ
    // only in their trailing 1 or 0.
    if (Build.VERSION.SDK_INT >= 28) {
        val drawableDecoder = AnimationDecoder(RequestPayload(2, imageHeaderParsers, arrayPool), 1)
        imageRegistry.d("Animation", InputStream::class.java, Drawable::class.java, drawableDecoder)

        val byteBufDrawableDecoder = AnimationDecoder(RequestPayload(2, imageHeaderParsers, arrayPool), 0)
        imageRegistry.d("Animation", ByteBuffer::class.java, Drawable::class.java, byteBufDrawableDecoder)
    }
    val contentResolverUriDecoder = UriDecoder(context)
    val byteBufferEncoder = ByteBufferBitmapEncoder(arrayPool)
    val transcoder = TranscoderFactory(3)
    val encoder = BitmapTranscoder(1)
    val contentResolver = context.contentResolver

    // These calls take only a data class and one object, unlike the four-argument calls that also
    // name a target class and take a leading string.
    imageRegistry.b(ByteBuffer::class.java, BufferLoaderFactory(2))
    imageRegistry.b(InputStream::class.java, StreamEncoder(3, arrayPool))

    imageRegistry.d("Bitmap", ByteBuffer::class.java, Bitmap::class.java, byteBufferBitmapDecoder)
    imageRegistry.d("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)
    // The literal is the receiver, so a null fingerprint is fine. The entry is left out only when
    // Build.FINGERPRINT is exactly "robolectric".
    if (!"robolectric".equals(Build.FINGERPRINT)) {
        imageRegistry
            .d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, StreamBitmapDecoder(downsampler, 1))
    }
    imageRegistry
        .d(
            "Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java,
            com.bumptech.glide.load.resource.bitmap.b_2(bitmapPool, FallbackRetryPolicy(1)))
    // ParcelFileDescriptor to Bitmap can now hold two entries: this one and the
    // StreamBitmapDecoder added when the fingerprint check passed.
    imageRegistry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, parcelFileDescriptorRewinder)
    imageRegistry.a(Bitmap::class.java, Bitmap::class.java, PassThroughLoader.defaultInstance)
    imageRegistry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, PassThroughFactory(0))
    imageRegistry.c(Bitmap::class.java, byteBufferEncoder)

    // Each BitmapDrawableDecoder wraps the Bitmap decoder for the same source, so the API-level
    // choice made earlier carries over to BitmapDrawable.
    imageRegistry.d("BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java, BitmapDrawableDecoder(resources, byteBufferBitmapDecoder))
    imageRegistry.d("BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java, BitmapDrawableDecoder(resources, streamBitmapDecoder))
    imageRegistry.d("BitmapDrawable", ParcelFileDescriptor::class.java, BitmapDrawable::class.java, BitmapDrawableDecoder(
        resources,
        parcelFileDescriptorRewinder
    )
    )

    imageRegistry.c(BitmapDrawable::class.java, PacketDialogViewModel(1, bitmapPool, byteBufferEncoder))
    imageRegistry.d("Animation", InputStream::class.java, GifDrawable::class.java, GifDecoderFactory(imageHeaderParsers, gifResourceDecoder, arrayPool))
    imageRegistry.d("Animation", ByteBuffer::class.java, GifDrawable::class.java, gifResourceDecoder)
    imageRegistry.c(GifDrawable::class.java, ResourceEncoderAdapter(7))
    imageRegistry.a(Resource::class.java, Resource::class.java, PassThroughLoader.defaultInstance)

    imageRegistry.d("Bitmap", Resource::class.java, Bitmap::class.java, FrameBitmapDecoder(bitmapPool))

    // One UriDecoder serves Uri to Drawable directly and Uri to Bitmap through
    // BitmapDrawableDecoder with the bitmap pool.
    imageRegistry.d("legacy_append", Uri::class.java, Drawable::class.java, contentResolverUriDecoder)
    imageRegistry.d("legacy_append", Uri::class.java, Bitmap::class.java, BitmapDrawableDecoder(1, contentResolverUriDecoder, bitmapPool))
    imageRegistry.h(RewinderFactory(0))

    imageRegistry.a(File::class.java, ByteBuffer::class.java, PassThroughLoader(3))
    imageRegistry.a(File::class.java, InputStream::class.java, ResourceLoaderFactory(BufferLoaderFactory(5)))
    imageRegistry.d("legacy_append", File::class.java, File::class.java, PassThroughFactory(2))
    imageRegistry.a(File::class.java, ParcelFileDescriptor::class.java, ResourceLoaderFactory(BufferLoaderFactory(4)))
    imageRegistry.a(File::class.java, File::class.java, PassThroughLoader.defaultInstance)

    // This is added unconditionally. The RewinderFactory(2) after it depends on the same
    // fingerprint check as the ParcelFileDescriptor decoder.
    imageRegistry.h(com.bumptech.glide.load.data.m_2(arrayPool))
    if (!"robolectric".equals(Build.FINGERPRINT)) {
        imageRegistry.h(RewinderFactory(2))
    }

    // Each factory is added for both the primitive int class and java.lang.Integer, because an Int
    // model reaches a generic API boxed, while int.class differs from Integer.class.
    val clazz = AssetLoaderFactory(context, 4)
    val fileDescriptor = AssetLoaderFactory(context, 2)
    val assetLoaderFactory = AssetLoaderFactory(context, 3)

    imageRegistry.a(Int::class.javaPrimitiveType!!, InputStream::class.java, clazz)
    imageRegistry.a(Int::class.javaObjectType, InputStream::class.java, clazz)

    imageRegistry.a(Int::class.javaPrimitiveType!!, AssetFileDescriptor::class.java, fileDescriptor)
    imageRegistry.a(Int::class.javaObjectType, AssetFileDescriptor::class.java, fileDescriptor)

    imageRegistry.a(Int::class.javaPrimitiveType!!, Drawable::class.java, assetLoaderFactory)
    imageRegistry.a(Int::class.javaObjectType, Drawable::class.java, assetLoaderFactory)

    imageRegistry.a(Uri::class.java, InputStream::class.java, AssetLoaderFactory(context, 7))

    imageRegistry.a(Uri::class.java, AssetFileDescriptor::class.java, AssetLoaderFactory(context, 6))

    // These cover Int under both classes again, adding second entries for Int to InputStream and
    // Int to AssetFileDescriptor after the AssetLoaderFactory ones.
    val resourceUriLoaderFactory = ClickHandler2(resources, 2)
    val fileDescriptorFactory = ClickHandler2(resources, 0)
    val inputStreamFactory = ClickHandler2(resources, 1)

    imageRegistry.a(Int::class.javaObjectType, Uri::class.java, resourceUriLoaderFactory)
    imageRegistry.a(Int::class.javaPrimitiveType!!, Uri::class.java, resourceUriLoaderFactory)

    imageRegistry.a(Int::class.javaObjectType, AssetFileDescriptor::class.java, fileDescriptorFactory)
    imageRegistry.a(Int::class.javaPrimitiveType!!, AssetFileDescriptor::class.java, fileDescriptorFactory)

    imageRegistry.a(Int::class.javaObjectType, InputStream::class.java, inputStreamFactory)
    imageRegistry.a(Int::class.javaPrimitiveType!!, InputStream::class.java, inputStreamFactory)

    // String to InputStream also gets PassThroughLoader(6) below, and Uri to InputStream gathers
    // entries from many factories in this function. Check the others registered for the same pair
    // before changing one.
    imageRegistry.a(String::class.java, InputStream::class.java, StringLoaderFactory(2))

    imageRegistry.a(Uri::class.java, InputStream::class.java, StringLoaderFactory(2))

    imageRegistry.a(String::class.java, InputStream::class.java, PassThroughLoader(6))

    imageRegistry.a(String::class.java, ParcelFileDescriptor::class.java, PassThroughLoader(5))

    imageRegistry.a(String::class.java, AssetFileDescriptor::class.java, PassThroughLoader(4))

    imageRegistry.a(Uri::class.java, InputStream::class.java, AssetFileDescriptorLoader(context.assets, 1))

    imageRegistry.a(Uri::class.java, AssetFileDescriptor::class.java, AssetFileDescriptorLoader(context.assets, 0))

    imageRegistry.a(Uri::class.java, InputStream::class.java, AssetLoaderFactory(context, 0))

    imageRegistry.a(Uri::class.java, InputStream::class.java, AssetLoaderFactory(context, 1))

    // Q is API 29. These local names shadow the ClickHandler2 variables declared above, so the
    // registry only sees the AssetUriLoaderFactory objects inside this block.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val inputStreamFactory = AssetUriLoaderFactory(context, InputStream::class.java)

        imageRegistry.a(Uri::class.java, InputStream::class.java, inputStreamFactory)
        val fileDescriptorFactory = AssetUriLoaderFactory(context, ParcelFileDescriptor::class.java)

        imageRegistry.a(Uri::class.java, ParcelFileDescriptor::class.java, fileDescriptorFactory)
    }
    // The three ObserverWrapper factories share one content resolver and differ only by the int
    // argument. They are registered for Uri to InputStream, ParcelFileDescriptor and
    // AssetFileDescriptor.
    val resolver = contentResolver
    val contentInputStreamFactory = ObserverWrapper(resolver, 2)
    imageRegistry.a(Uri::class.java, InputStream::class.java, contentInputStreamFactory)
    val contentFileDescriptorFactory = ObserverWrapper(resolver, 1)
    imageRegistry.a(Uri::class.java, ParcelFileDescriptor::class.java, contentFileDescriptorFactory)

    val assetFileDescriptorFactory = ObserverWrapper(resolver,  0)
    imageRegistry.a(Uri::class.java, AssetFileDescriptor::class.java, assetFileDescriptorFactory)

    imageRegistry.a(Uri::class.java, InputStream::class.java, PassThroughLoader(7))

    imageRegistry.a(URL::class.java, InputStream::class.java, UrlLoaderFactory())

    imageRegistry.a(Uri::class.java, File::class.java, AssetLoaderFactory(context, 5))

    imageRegistry.a(ByteArrayModel::class.java, InputStream::class.java, StringLoaderFactory(1))

    imageRegistry.a(ByteArray::class.java, ByteBuffer::class.java, PassThroughLoader(1))

    imageRegistry.a(ByteArray::class.java, InputStream::class.java, PassThroughLoader(2))

    imageRegistry.a(Uri::class.java, Uri::class.java, PassThroughLoader.defaultInstance)
    imageRegistry.a(Drawable::class.java, Drawable::class.java, PassThroughLoader.defaultInstance)

    imageRegistry.d("legacy_append", Drawable::class.java, Drawable::class.java, PassThroughFactory(1))

    imageRegistry.i(Bitmap::class.java, BitmapDrawable::class.java, BitmapDrawableTranscoder(resources, 1))
    // The same TranscoderFactory instance serves Bitmap to ByteArray and is also passed into
    // VoucherActivateCallback for Drawable to ByteArray. The BitmapTranscoder passed there is
    // reused alone for GifDrawable to ByteArray.
    imageRegistry.i(Bitmap::class.java, ByteArray::class.java, transcoder)

    imageRegistry.i(Drawable::class.java, ByteArray::class.java, VoucherActivateCallback(bitmapPool, transcoder, encoder, 14))

    imageRegistry.i(GifDrawable::class.java, ByteArray::class.java, encoder)

    // A third b_2, built with MediaCompatHelper(2), serves ByteBuffer to Bitmap and, wrapped,
    // ByteBuffer to BitmapDrawable under "legacy_append".
    val byteBufferBitmapTranscoder =
        com.bumptech.glide.load.resource.bitmap.b_2(bitmapPool, MediaCompatHelper(2))

    imageRegistry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java, byteBufferBitmapTranscoder)
    imageRegistry.d("legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java, BitmapDrawableDecoder(resources, byteBufferBitmapTranscoder))

    // j is called once per module with a new StringLoaderFactory(0). An AbstractMethodError is
    // rethrown as IllegalStateException, carrying the module's class name and the original error
    // as cause. The module object is used only for that name.
    glideModules.forEach { glideModule ->
        try {
            imageRegistry.j(StringLoaderFactory(0))
        } catch (e: AbstractMethodError) {
            throw IllegalStateException(
                "Attempting to register a Glide v3 module. If you see this, you or one of your" +
                        " dependencies may be including Glide v3 even though you're using Glide v4." +
                        " You'll need to find and remove (or update) the offending dependency." +
                        " The v3 module name is: " + glideModule::class.java.getName(),
                e)
        }
    }
    // Runs after every built-in entry and every listed module, and receives the context, this
    // builder and the filled registry.
    if (annotationGeneratedGlideModule != null) {
        annotationGeneratedGlideModule.W(context, this, imageRegistry)
    }

    return imageRegistry
}

/**
 * Type 1 gives CutCornerTreatment. Type 0 and any other value give RoundedCornerTreatment(0). Both
 * are returned as PushUtils.
 */
fun createCornerTreatment(type: Int): PushUtils {
    return when (type) {
        0 -> RoundedCornerTreatment(0)
        1 -> CutCornerTreatment()
        else -> RoundedCornerTreatment(0)
    }
}

/**
 * The receiver is used only for its packageName in the IllegalStateException branch. All loading
 * goes through the context parameter.
 */
fun Context.getCompatDrawable(context: Context, id: Int, resourcesTheme: Resources.Theme?): Drawable? {
    try {
        if (vectorDrawableEnabled) {
            // A null result from loadThemedDrawable is returned as is and does not trigger the
            // fallback below.
            return loadThemedDrawable(context, id, resourcesTheme)
        }
    } catch (e: NoClassDefFoundError) {
        // if loading error, use fallback
        vectorDrawableEnabled = false
    } catch (e: IllegalStateException) {
        // If the context belongs to a different package than the receiver, the drawable is loaded
        // through ContextCompat without the given theme. For the same package the exception is
        // rethrown.
        if (context.packageName != packageName) {
            return ContextCompat.getDrawable(context, id)
        }
        throw e
    } catch (e: Resources.NotFoundException) {
    }

    // Reached when the flag is false, after a NoClassDefFoundError, or after
    // Resources.NotFoundException. A null theme falls back to the context's own.
    val drawableTheme = resourcesTheme ?: context.theme
    val resources = context.resources
    return ResourcesHelper.loadDrawable(resources, id, drawableTheme)
}

fun buildTriggerName(
    tableName: String,
    triggerType: String
): String {
    // Backticks quote the result as an SQL identifier, and the inputs go in unescaped. For
    // example, table "user" with type "INSERT" gives
    // `room_table_modification_trigger_user_INSERT`.
    return "`room_table_modification_trigger_${tableName}_$triggerType`"
}

/**
 * Returns early if "proxy_notification_initialized" is already true, but never sets that
 * preference itself. It reads a manifest meta-data boolean and then picks a setup path by API
 * level.
 */
fun initNotificationDelegation(context: Context) {
    val prefs = ExecutorFactory.getPreferences(context)
    if (prefs.getBoolean("proxy_notification_initialized", false)) {
        return
    }

    val isEnabled = try {
        val context = context.applicationContext
        // let runs on a possibly null ApplicationInfo, so missing info or missing meta-data also
        // yields true. So does an absent key or NameNotFoundException.
        context.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).let { appInfo ->
            appInfo?.metaData?.takeIf { it.containsKey("firebase_messaging_notification_delegation_enabled") }?.getBoolean("firebase_messaging_notification_delegation_enabled")
                ?: true
        }
    } catch (e: PackageManager.NameNotFoundException) {
        true
    }

    // On API 29+ the task runs synchronously on the calling thread with isEnabled. The lower
    // branch ignores isEnabled.
    if (Build.VERSION.SDK_INT >= 29) {
        val onSetupCompleted = CompletionListener()
        NotificationSetupTask(context, isEnabled, onSetupCompleted).run()
    } else {
        BuiltinSerializers.setup(null)
    }
}

/**
 * Returns true only when SdkInfo.sdkInt equals UPSIDE_DOWN_CAKE (34) and the error is a
 * NoSuchMethodError whose message names the NotProvisionedException constructor. A null message
 * gives false.
 */
fun Throwable.isNotProvisionedError(): Boolean {
    return SdkInfo.sdkInt == Build.VERSION_CODES.UPSIDE_DOWN_CAKE && this is NoSuchMethodError && message?.contains("Landroid/media/NotProvisionedException;.<init>(") == true
}

/**
 * Runs the same test as isNotProvisionedError, matched against the ResourceBusyException
 * constructor instead.
 */
fun Throwable.isResourceBusyError(): Boolean {
    return SdkInfo.sdkInt == Build.VERSION_CODES.UPSIDE_DOWN_CAKE && this is NoSuchMethodError && message?.contains("Landroid/media/ResourceBusyException;.<init>(") == true
}

@Suppress("MagicNumber")
fun loadThemedDrawable(context: Context, id: Int, resourcesTheme: Resources.Theme?): Drawable? {
    // Without a theme, the drawable is loaded straight from the given context.
    resourcesTheme ?: return CommonUtils.getAppCompatDrawable(context, id)

    // With a theme, the context is wrapped, the theme is set as the override, and the
    // configuration of that theme's resources is applied before loading.
    val themedContext = ThemeContextWrapper(context).run {
        themeOverride = resourcesTheme
        applyConfiguration(resourcesTheme.resources.configuration)

        // Hands back the wrapper itself, not the result of applyConfiguration.
        return@run this
    }

    return CommonUtils.getAppCompatDrawable(themedContext, id)
}

fun createAdjustedTypeface(configuration: Configuration, typeface: Typeface?): Typeface? {

    // Returns null to mean no change: below API 31, for adjustment 0, for the undefined marker
    // Int.MAX_VALUE, or when no typeface is given. For example, weight 400 with adjustment 300
    // gives 700, while adjustment 800 gives 1200, limited to 1000. Italic is copied from the
    // original.
    if (Build.VERSION.SDK_INT < 31 || configuration.fontWeightAdjustment == Int.MAX_VALUE || configuration.fontWeightAdjustment == 0 || typeface == null) {
        return null
    }

    // The function clamps the final weight to a range of [1, 1000].
    return Typeface.create(
        typeface,
        BEpgAvailabilityChecker.clamp(configuration.fontWeightAdjustment + typeface.weight, 1, 1000),
        typeface.isItalic
    )
}

/**
 * Interleaves the characters of this string with those of [inputText];
 * this string may be at most one character longer than [inputText].
 */
fun String.interleaveStrings(inputText: String): String {
    // Any difference other than 0 or 1 throws IllegalArgumentException. For example, "ace" with
    // "bd" gives "abcde", and "ab" with "cd" gives "acbd".
    val readabilityWrapperLength = this.length - inputText.length
    require(!(readabilityWrapperLength < 0 || readabilityWrapperLength > 1)) { "Invalid input received" }
        // The capacity equals the exact output length, because every character of both strings is
        // appended once.
        val interleaveStringBuilder = StringBuilder(this.length + inputText.length)
        for (i in indices) {
            interleaveStringBuilder.append(get(i))
            // Only the receiver's last character can lack a partner, when the receiver is one
            // character longer.
            if (inputText.length > i) {
                interleaveStringBuilder.append(inputText[i])
            }
        }
        return interleaveStringBuilder.toString()
}

/**
 * Every method other than exactly "GET" or "HEAD" returns true. The check is case-sensitive, so
 * "get" also returns true.
 */
fun requiresRequestBody(method: String) = method != "GET" && method != "HEAD"

/**
 * Sets the given elevation directly, unlike updateShadowOffset, which sums ancestor elevations. A
 * missing background or any other drawable type is ignored.
 */
fun View.setShadowElevation(f: Float) {
    background?.also {
        if (it is ElevationDrawable) {
            it.setElevation(f)
        }
    }
}
