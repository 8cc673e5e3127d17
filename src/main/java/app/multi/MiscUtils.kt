/*
 * Android helpers kept as statics in one companion. They post LiveData updates, await a task from
 * a coroutine, and build Koin instance keys and ViewModel factories. They also build okio Options
 * together with an int-encoded prefix trie, tint a text field's end icon, run permission and
 * app-op checks, bridge edge-effect and layout-suppression APIs across releases, and do small
 * conversions. The companion's mutable fields are shared by every caller: debugLogging gates
 * logDebug and is read through four getters, and fallbackAllowed is cleared by
 * suppressLayoutCompat after a missing-method failure. buildOptions drives writeTrieNode, which
 * recurses over sorted ranges of byte strings; the other helpers stand alone.
 */
package app.multi

import app.cache.holder.DeviceConfig
import androidx.lifecycle.ViewModel
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Build
import android.os.Process
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.work.LiveDataHelpers
import app.core.AnalyticsSender
import app.core.ButtonBinding
import retrofit.coroutine.CoroutineCallback
import app.coroutine.DirectExecutor
import app.dialog.sheet.DialogCallbackAdapter
import app.imagekey.ClassKeys
import app.layout.LayoutSuppressor
import app.livedata.filter
import app.livedata.map
import app.permission.AppOpsHelper
import app.permission.PermissionHelper
import app.reflect.KClassRef
import scope.viewmodel.ScopedViewModelFactory
import app.tasks.CompletableTask
import app.threading.HandlerExecutor
import app.threading.InvokeRunnable
import app.tint.TintHelper
import app.value.Qualifier
import com.bumptech.glide.c_2
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.belmenix.playnow.ui.video.rental.RentalLambdas
import java.io.Closeable
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlin.reflect.KClass
import kotlinx.coroutines.suspendCancellableCoroutine
import okio.ByteString
import org.koin.core.scope.Scope
import okio.Buffer
import okio.Options

/**
 * Subclasses must supply onResult and onError; the companion helpers never call them.
 */
abstract class MiscUtils {
    companion object {
        @JvmField
        var defaultScale: Float = 1.0f

        @JvmField
        var cachedRef: WeakReference<*>? = null

        @JvmField
        var imageLoader: c_2<*>? = null

        /**
         * Off by default. When it is false, logDebug is a no-op; isDebugLogging, debug,
         * loggingEnabled and debugEnabled all read this field.
         */
        @JvmField
        var debugLogging: Boolean = false

        /**
         * Starts true; suppressLayoutCompat clears it after a NoSuchMethodError, and nothing in
         * this class sets it back.
         */
        @JvmField
        var fallbackAllowed: Boolean = true

        /**
         * The current value is read inside the runnable, so the callback sees the value at the
         * time the executor runs the runnable, not at the time of the call. setValue only works on
         * the main thread, so the executor has to run there.
         */
        @JvmStatic
        fun executeAsync(liveData: MutableLiveData<*>, callback: (Any?) -> Any?) {
            val handler = HandlerExecutor.lazyImmediateExecutor.value
            @Suppress("UNCHECKED_CAST")
            val runnable = Runnable { (liveData as MutableLiveData<Any?>).value = callback(liveData.value) }
            handler.execute(runnable)
        }

        /**
         * Indexes 0 to 5 map to 1 to 6 (index 2 gives 3); any other index, such as -1 or 9, gives
         * 1.
         */
        @JvmStatic
        fun mapOneBased(index: Int): Int {
            val arr = intArrayOf(1, 2, 3, 4, 5, 6)
            arr.forEach { if (it - 1 == index) return it }
            return 1
        }

        /**
         * A task that has already completed is settled without suspending. Its exception is
         * rethrown first, then cancellation becomes a CancellationException, and otherwise its
         * result is returned. A pending task suspends the caller until a completion listener,
         * registered through DirectExecutor with a CoroutineCallback holding the continuation,
         * fires.
         */
        @JvmStatic
        suspend fun awaitTask(task: CompletableTask): Any? {
            if (task.isComplete()) {
                val exception = task.getException()
                if (exception != null) {
                    throw exception
                }
                if (task.isCanceled) {
                    throw CancellationException("Task $task was cancelled normally.")
                }
                return task.getResult()
            }
            return suspendCancellableCoroutine<Any?> { continuation ->
                task.addOnCompleteListener(DirectExecutor.INSTANCE, CoroutineCallback(continuation, 0))
            }
        }

        /**
         * Builds "name:qualifier:scope". A null qualifier, or one with a null value, leaves the
         * middle empty, for example "a.B::" followed by the scope text.
         */
        @JvmStatic
        fun buildInstanceKey(
            cls: KClassRef,
            qualifier: Qualifier?,
            scopeName: Qualifier
        ): String {
            val qualifierStr = qualifier?.value.orEmpty()
            return "${ClassKeys.nameOf(cls)}:$qualifierStr:$scopeName"
        }

        /** Builds the option set, encoding the sorted byte strings as a prefix trie of ints. */
        @JvmStatic
        fun buildOptions(vararg byteStrings: ByteString): Options {
            // No strings means there is no trie to build, so an empty option set is returned at
            // once.
            if (byteStrings.isEmpty()) {
                return Options.of()
            }

            // Sorting puts every string directly before the strings it is a prefix of. For
            // example, "ab", "a", "b" sorts to "a", "ab", "b", so prefix checks only need to look
            // forward.
            val sortedList = byteStrings.toMutableList().apply { sort() }
            // Filled with -1 placeholders, which are then overwritten with the original index
            // found by a binary search for each input.
            val optionIndexes = List(byteStrings.size) { -1 }.toMutableList()

            // optionIndexes maps each sorted position back to the option's original index; it is pruned
            // in step with sortedList.
            byteStrings.forEachIndexed { index, byteString ->
                optionIndexes[sortedList.binarySearch(byteString)] = index
            }

            // After sorting, an empty string would be at position 0, so checking the first entry
            // is enough.
            if (sortedList[0].size <= 0) {
                throw IllegalArgumentException("the empty byte string is not a supported option")
            }

            // Removes longer strings that start with an earlier prefix and were listed after it.
            // With options "a", "ab" (indexes 0, 1), "ab" is dropped; with "ab", "a" the sorted
            // indexes are 1, 0, so "ab" stays.
            var i = 0
            while (i < sortedList.size) {
                val prefix = sortedList[i]
                var j = i + 1
                while (j < sortedList.size) {
                    val lookup = sortedList[j]

                    // In sorted order, once a string no longer starts with the prefix, no later
                    // string does either, so the scan can stop.
                    if (!lookup.rangeEquals(0, prefix, 0, prefix.size)) break
                    // Two strings of equal length with the same prefix are the same string, so
                    // duplicates are rejected.
                    require(lookup.size != prefix.size) { "duplicate option: $lookup" }
                    if (optionIndexes[j] > optionIndexes[i]) {
                        sortedList.removeAt(j)
                        optionIndexes.removeAt(j)
                    } else {
                        j++
                    }
                }
                i++
            }

            // The whole trie is written as 4-byte ints into one buffer, with the root at int
            // position 0.
            val trieBuffer = Buffer()
            writeTrieNode(0L, trieBuffer, 0, sortedList, 0, sortedList.size, optionIndexes)

            // Each int takes 4 bytes, so the array has buffer size / 4 slots, and they are read
            // back in order.
            val trie = IntArray((trieBuffer.size / 4).toInt())
            var trieIndex = 0
            while (!trieBuffer.exhausted()) {
                trie[trieIndex] = trieBuffer.readInt()
                trieIndex++
            }

            // okio builds the same trie for the same strings; its Options keeps it.
            return Options.of(*byteStrings)
        }

        /** Writes the trie node for the byte strings in [fromIndex, toIndex) starting at byteOffset. */
        @JvmStatic
        fun writeTrieNode(
            start: Long,
            buffer: Buffer,
            byteOffset: Int,
            byteStrings: List<ByteString>,
            fromIndex: Int,
            toIndex: Int,
            optionIndexes: List<Int>
        ) {
            // A node needs at least one string, and every string must reach byteOffset; a string
            // whose length equals byteOffset ends at this node.
            require(fromIndex < toIndex)

            for (i in fromIndex until toIndex) {
                require(byteStrings[i].size >= byteOffset)
            }

            val first = byteStrings[fromIndex]
            val last = byteStrings[toIndex - 1]

            var prefix: ByteString
            var from: Int
            var terminalIndex: Int
            // Shorter strings sort first, so only the first string of the range can end here. It
            // becomes the node's terminal option, and the node is then built from the next string
            // onward. Otherwise the terminal is -1.
            if (byteOffset == first.size) {
                terminalIndex = optionIndexes[fromIndex]
                from = fromIndex + 1
                prefix = byteStrings[from]
            } else {
                prefix = first
                from = fromIndex
                terminalIndex = -1
            }

            // If the first and last strings differ at this byte, the node branches (select node).
            // If they match, all strings between them match too, so the node scans a shared run of
            // bytes.
            if (prefix[byteOffset] != last[byteOffset]) {
                // Equal bytes sit next to each other in sorted order, so counting the changes
                // between neighbours gives the number of distinct bytes; a, a, b, c gives 3.
                var differingBytes = 1

                for (i in (from + 1) until toIndex) {
                    if (byteStrings[i - 1][byteOffset] != byteStrings[i][byteOffset]) {
                        differingBytes++
                    }
                }

                // The children start after this node's ints: 2 header ints, plus one byte and one
                // pointer per branch, plus the ints already written and the start offset. For
                // example, an empty buffer, start 0 and 3 branches gives 8.
                val footerStart = (buffer.size / 4) + start + 2 + (differingBytes * 2).toLong()

                // A select node stores a positive count, the terminal index, the sorted bytes, and
                // then one entry per byte.
                buffer.writeInt(differingBytes)
                buffer.writeInt(terminalIndex)

                for (i in from until toIndex) {
                    val b = byteStrings[i][byteOffset]
                    if (i == from || b != byteStrings[i - 1][byteOffset]) {
                        // Masking keeps bytes above 127 as 128 to 255 instead of negative ints.
                        buffer.writeInt(b.toInt() and 0xff)
                    }
                }

                val childBuffer = Buffer()
                var rangeStart = from
                // Each run of equal bytes at this offset, from rangeStart to rangeEnd, forms one
                // branch.
                while (rangeStart < toIndex) {
                    val currentByte = byteStrings[rangeStart][byteOffset]
                    var rangeEnd = rangeStart + 1

                    while (true) {
                        if (rangeEnd >= toIndex || currentByte != byteStrings[rangeEnd][byteOffset]) {
                            break
                        }
                        rangeEnd++
                    }

                    // A single string that ends right after this byte needs no child node, so its
                    // option index is written directly as the branch entry.
                    if (rangeStart + 1 == rangeEnd &&
                        byteOffset + 1 == byteStrings[rangeStart].size
                    ) {
                        buffer.writeInt(optionIndexes[rangeStart])
                    } else {
                        // The child's position is taken before the child is written, because it
                        // will start at the current end of childBuffer. It is negated so that it
                        // cannot be mistaken for an option index, which is never negative.
                        buffer.writeInt(-1 * ((childBuffer.size / 4) + footerStart).toInt()
                        )
                        writeTrieNode(
                            footerStart,
                            childBuffer,
                            byteOffset + 1,
                            byteStrings,
                            rangeStart,
                            rangeEnd,
                            optionIndexes
                        )
                    }

                    rangeStart = rangeEnd
                }

                // The children go right after this node's ints, which is where footerStart
                // pointed.
                buffer.writeAll(childBuffer)
                return
            }

            // Counts the bytes that the prefix and the last string share from byteOffset on. For
            // example, "abcx" and "abcy" at offset 0 share 3 bytes.
            val limit = min(prefix.size, last.size)
            var index = 0

            for (i in byteOffset until limit) {
                if (prefix[i] != last[i]) break
                index++
            }

            // A scan node takes 2 header ints, one int per shared byte, and one final int for an
            // option or a child pointer.
            val footerStart = (buffer.size / 4) + start + 2 + index + 1L

            // The count is stored negated, which marks a scan node and tells it apart from a
            // select node's positive count.
            buffer.writeInt(-index)
            buffer.writeInt(terminalIndex)

            val nonPrefixStart = index + byteOffset
            for (i in byteOffset until nonPrefixStart) {
                buffer.writeInt(prefix[i].toInt() and 0xff)
            }

            // When one string remains, the check confirms it ends exactly where the shared run
            // ends, and its option index closes the node. Otherwise the remaining range continues
            // as a child node starting at nonPrefixStart.
            if (from + 1 == toIndex) {
                check(nonPrefixStart == byteStrings[from].size)
                buffer.writeInt(optionIndexes[from])
                return
            } else {
                val childBuffer = Buffer()
                buffer.writeInt(-1 * ((childBuffer.size / 4) + footerStart).toInt()
                )
                writeTrieNode(
                    footerStart,
                    childBuffer,
                    nonPrefixStart,
                    byteStrings,
                    from,
                    toIndex,
                    optionIndexes
                )
                buffer.writeAll(childBuffer)
                return
            }
        }

        /**
         * Without a drawable nothing changes. mutate() lets the tint change this icon without
         * touching other drawables that share its state.
         */
        @JvmStatic
        fun applyIconTint(
            inputLayout: TextInputLayout,
            iconButton: CheckableImageButton,
            tintList: ColorStateList?,
            tintMode: PorterDuff.Mode?
        ) {
            val current = iconButton.drawable ?: return
            val tinted = current.mutate()
            // A stateful list is resolved to a single color for the layout's states followed by
            // the button's states, falling back to the list's default color. A non-stateful or
            // null list is passed through as it is.
            if (tintList != null && tintList.isStateful) {
                val inputState = inputLayout.drawableState
                val buttonState = iconButton.drawableState

                val combined = IntArray(inputState.size + buttonState.size).apply {
                    System.arraycopy(inputState, 0, this, 0, inputState.size)
                    System.arraycopy(buttonState, 0, this, inputState.size, buttonState.size)
                }

                val tintValue = tintList.getColorForState(combined, tintList.defaultColor)
                TintHelper.setTintList(tinted, ColorStateList.valueOf(tintValue))
            } else {
                TintHelper.setTintList(tinted, tintList)
            }

            if (tintMode != null) {
                TintHelper.setTintMode(tinted, tintMode)
            }

            // mutate() can return the same instance, and the drawable is only set again when it is
            // a different object.
            if (iconButton.drawable !== tinted) {
                iconButton.setImageDrawable(tinted)
            }
        }

        /**
         * Only a stateful tint list changes anything here. For a null or non-stateful list, and
         * for a button without a drawable, the method returns without effect.
         */
        @JvmStatic
        fun updateIconTint(
            inputLayout: TextInputLayout,
            iconButton: CheckableImageButton,
            tintList: ColorStateList?
        ) {
            val current = iconButton.drawable ?: return

            if (tintList != null && tintList.isStateful) {
                val inputState = inputLayout.drawableState
                val buttonState = iconButton.drawableState

                val stateSet = IntArray(inputState.size + buttonState.size).apply {
                    System.arraycopy(inputState, 0, this, 0, inputState.size)
                    System.arraycopy(buttonState, 0, this, inputState.size, buttonState.size)
                }

                val color = tintList.getColorForState(stateSet, tintList.defaultColor)
                val tintedDrawable = current.mutate()
                TintHelper.setTintList(tintedDrawable, ColorStateList.valueOf(color))
                iconButton.setImageDrawable(tintedDrawable)
            }
        }

        /**
         * Watches the fragment's view-lifecycle-owner LiveData, filtered by RentalLambdas(29), and
         * hands action to LiveDataHelpers.observeOnce inside a DialogCallbackAdapter.
         */
        @JvmStatic
        fun observeViewLifecycle(
            fragment: Fragment,
            action: () -> Unit
        ) {
            val lifecycleEvents = fragment.viewLifecycleOwnerLiveData
            val transformedLifecycle = lifecycleEvents.filter(RentalLambdas(29))
            LiveDataHelpers.observeOnce(transformedLifecycle, DialogCallbackAdapter(action, 7))
        }

        @JvmStatic
        fun setDrawableTint(drawable: Drawable, color: Int) {
            TintHelper.setTint(drawable, color)
        }

        @JvmStatic
        fun logDebug(message: String) {
            if (debugLogging) {
                Log.d("acme.cmg.DownloadMessageTask", message)
            }
        }

        /**
         * From Q onward the call is made directly. Below Q it is tried only while fallbackAllowed
         * is set, and the first NoSuchMethodError turns off later attempts for every caller.
         */
        @JvmStatic
        fun suppressLayoutCompat(
            parent: ViewGroup,
            suppressed: Boolean
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LayoutSuppressor.setSuppressed(parent, suppressed)
            } else if (fallbackAllowed) {
                try {
                    LayoutSuppressor.setSuppressed(parent, suppressed)
                } catch (ex: NoSuchMethodError) {
                    fallbackAllowed = false
                }
            }
        }

        /**
         * Returns an immutable one-element set; a null element is allowed.
         */
        @JvmStatic
        fun singletonSet(element: Any?): Set<Any?> {
            return Collections.singleton(element)
        }

        /**
         * From S onward the distance consumed by the edge effect is returned. Below S the pull is
         * still forwarded, but deltaDistance comes back unchanged.
         */
        @JvmStatic
        fun onPullDistance(
            edgeEffect: EdgeEffect,
            deltaDistance: Float,
            displacement: Float
        ): Float {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                androidx.core.widget.EdgeEffectCompat.onPullDistance(
                    edgeEffect,
                    deltaDistance,
                    displacement
                )
            } else {
                androidx.core.widget.EdgeEffectCompat.onPullDistance(
                    edgeEffect,
                    deltaDistance,
                    displacement
                )
                deltaDistance
            }
        }

        /**
         * Each byte becomes two lowercase hex digits, and negative bytes print as unsigned, so
         * 0x0A followed by -1 gives "0aff".
         */
        @JvmStatic
        fun toHexString(byteArray: ByteArray): String {
            val hexString = StringBuilder(byteArray.size * 2)
            for (byte in byteArray.indices) {
                hexString.append(String.format("%02x", byteArray[byte]))
            }
            return hexString.toString()
        }

        /**
         * A fragment without an activity drops the action silently. runOnUiThread runs it at once
         * when already on the UI thread and posts it otherwise.
         */
        @JvmStatic
        fun runOnActivityUi(
            fragment: Fragment,
            action: () -> Unit
        ) {
            fragment.activity?.let {
                val runnable = InvokeRunnable(action, 1)
                it.runOnUiThread(runnable)
            }
        }

        /**
         * Checks the permission for the process of the current Binder caller, which is this
         * process outside a Binder call. The package name is passed only for this process, so for
         * other callers checkPermissionOp looks the package up from the uid.
         */
        @JvmStatic
        fun checkPhoneStatePermission(
            context: Context
        ): Int {
            val packageName = if (Binder.getCallingPid() == Process.myPid()) {
                context.packageName
            } else {
                null
            }

            return checkPermissionOp(
                context,
                "android.permission.READ_PHONE_STATE",
                Binder.getCallingPid(),
                Binder.getCallingUid(),
                packageName
            )
        }

        /**
         * Checks the permission for this app's own process, uid and package.
         */
        @JvmStatic
        fun checkAppPermission(
            context: Context,
            permission: String
        ): Int =
            checkPermissionOp(context, permission, Process.myPid(), Process.myUid(), context.packageName)

        /** Returns 0 when granted, -1 when the permission is denied and -2 when its app op is denied. */
        @JvmStatic
        fun checkPermissionOp(
            context: Context,
            permission: String,
            pid: Int,
            uid: Int,
            packageName: String?
        ): Int {
            // The plain permission check comes first; a denial returns -1 before any app op is
            // looked at.
            if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
                return -1
            }
            // A permission with no matching app op counts as granted once the plain check has
            // passed.
            val op = PermissionHelper.permissionToOp(permission) ?: return 0

            // Without a package name, the first package of the uid is used; a uid with no packages
            // is reported as denied (-1).
            val resolvedPackage = packageName ?: run {
                val names = context.packageManager.getPackagesForUid(uid)
                if (names == null || names.size <= 0) return -1
                names[0]
            }

            val myUid = Process.myUid()
            val ownPackage = context.packageName
            var mode: Int
            // For this app's own uid and package on Q and later, the op must be allowed both for
            // the Binder caller's uid and for uid with the op package name. Every other case goes
            // through noteProxyOpNoThrow.
            if (myUid == uid && ownPackage == resolvedPackage) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val appOps = AppOpsHelper.getAppOpsManager(context)
                    mode = AppOpsHelper.checkOpNoThrow(appOps, op, Binder.getCallingUid(), resolvedPackage)
                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        mode = AppOpsHelper.checkOpNoThrow(appOps, op, uid, AppOpsHelper.getOpPackageName(context))
                    }
                } else {
                    mode = PermissionHelper.noteProxyOpNoThrow(
                        PermissionHelper.getSystemService(context, AppOpsManager::class.java),
                        op,
                        resolvedPackage
                    )
                }
            } else {
                mode = PermissionHelper.noteProxyOpNoThrow(
                    PermissionHelper.getSystemService(context, AppOpsManager::class.java),
                    op,
                    resolvedPackage
                )
            }
            // Any mode other than allowed, such as ignored or errored, gives -2.
            return if (mode != AppOpsManager.MODE_ALLOWED) -2 else 0
        }

        /**
         * A null closeable is ignored. Without an earlier error, a failure to close propagates.
         * With an earlier error, a close failure is reported alongside it through
         * AnalyticsSender.reportSuppressed, so it never replaces the error already in flight.
         */
        @JvmStatic
        fun closeSafely(
            closeable: Closeable?,
            supplementaryError: Throwable?
        ) {
            if (closeable == null) return

            if (supplementaryError == null) closeable.close()
            else try {
                closeable.close()
            } catch (closeError: Throwable) {
                AnalyticsSender.reportSuppressed(supplementaryError, closeError)
            }
        }

        /**
         * Codes 0 to 3 map to the fit modes and 5 and 6 to the crop and inside modes; 4 and any
         * unlisted code give CENTER.
         */
        @JvmStatic
        fun toScaleType(format: Int): ImageView.ScaleType {
            return when (format) {
                0 -> ImageView.ScaleType.FIT_XY
                1 -> ImageView.ScaleType.FIT_START
                2 -> ImageView.ScaleType.FIT_CENTER
                3 -> ImageView.ScaleType.FIT_END
                5 -> ImageView.ScaleType.CENTER_CROP
                6 -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.CENTER
            }
        }

        /**
         * Clickable and pressable follow existing click listeners only; long-clickable follows
         * whether a listener is passed, but the listener is not installed here. Focus and
         * accessibility follow either. For example, a long-click listener alone gives a focusable,
         * long-clickable button that is not pressable.
         */
        @JvmStatic
        fun setupClickableState(
            target: CheckableImageButton,
            listener: View.OnLongClickListener?
        ) {
            val hasClick = target.hasOnClickListeners()
            val isClickable = hasClick
            val isLongClickEnabled = listener != null
            val isTrulyClickable = hasClick || isLongClickEnabled

            target.isFocusable = isTrulyClickable
            target.isClickable = isClickable
            target.setPressable(isClickable)
            target.isLongClickable = isLongClickEnabled
            target.importantForAccessibility =
                if (isTrulyClickable) View.IMPORTANT_FOR_ACCESSIBILITY_YES
                else View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        /**
         * An IntArray is widened element by element into a new array, so [1, -2] becomes [1L,
         * -2L]. A LongArray comes back as the same instance, and anything else, including null,
         * gives null.
         */
        @JvmStatic
        fun toLongArray(serializable: Serializable?): LongArray? {
            return when (serializable) {
                is IntArray -> {
                    val longComposite = LongArray(serializable.size)
                    for (position in serializable.indices) longComposite[position] =
                        serializable[position].toLong()
                    longComposite
                }

                is LongArray -> serializable
                else -> null
            }
        }

        /**
         * Below S the edge effect's distance is not read, and 0 is reported.
         */
        @JvmStatic
        fun getEdgeDistance(edgeEffect: EdgeEffect): Float {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                androidx.core.widget.EdgeEffectCompat.getDistance(edgeEffect)
            } else {
                0.0f
            }
        }

        /**
         * Starts at the parent fragment, or the activity when there is none, and continues with
         * RentalLambdas(28). If both the parent and the activity are null, the sequence is empty.
         */
        @JvmStatic
        fun Fragment.parentChain(): Sequence<Any> =
            generateSequence(this.parentFragment ?: activity, RentalLambdas(28))

        /** The fragment's parents, nearest first, then its activity (the same chain as parentChain). */
        @JvmStatic
        @JvmName("parentChainOf")
        fun parentChain(fragment: Fragment): Sequence<Any> = fragment.parentChain()

        /**
         * ancestors, parentSequence, parent and fragmentHierarchy all return
         * fragment.parentChain() unchanged.
         */
        @JvmStatic
        fun ancestors(fragment: Fragment): Sequence<Any> = fragment.parentChain()

        @JvmStatic
        fun parentSequence(fragment: Fragment): Sequence<Any> = fragment.parentChain()

        @JvmStatic
        fun parent(fragment: Fragment): Sequence<Any> = fragment.parentChain()

        @JvmStatic
        fun fragmentHierarchy(fragment: Fragment): Sequence<Any> = fragment.parentChain()

        /** The debug-logging flag, read under the names its callers use. */
        @JvmStatic
        val isDebugLogging: Boolean
            get() = debugLogging

        @JvmStatic
        val debug: Boolean
            get() = debugLogging

        @JvmStatic
        val loggingEnabled: Boolean
            get() = debugLogging

        @JvmStatic
        val debugEnabled: Boolean
            get() = debugLogging

        /** Two panes side by side: the tablet layouts. */
        @JvmStatic
        fun isDualPane(context: Context): Boolean = DeviceConfig.isTablet(context)

        /** The view model of the class from the owner's store, created through Koin's scope when missing. */
        @JvmStatic
        fun resolveViewModel(
            owner: ViewModelStoreOwner,
            clazz: KClass<out ViewModel>,
            qualifier: Qualifier?,
            parameters: (() -> Any?)?,
            scope: Scope
        ): ViewModel = ViewModelProvider(owner, createViewModel(owner, clazz, qualifier, parameters, scope)).get(clazz.java)

        /** The same factory as createViewModel, under its other name. */
        @JvmStatic
        fun createViewModelFactory(
            owner: ViewModelStoreOwner,
            clazz: KClass<*>?,
            qualifier: Qualifier?,
            defaultArgs: (() -> Any?)?,
            scope: Scope
        ): ViewModelProvider.Factory = createViewModel(owner, clazz, qualifier, defaultArgs, scope)

        /**
         * Each call builds a new ScopedViewModelFactory over the given scope, with a
         * ConstantFactory carrying the class, the qualifier and defaultArgs, stored as create, and
         * with defaultValue cleared to null.
         */
        @JvmStatic
        fun createViewModel(
            owner: ViewModelStoreOwner,
            clazz: KClass<*>?,
            qualifier: Qualifier?,
            defaultArgs: (() -> Any?)?,
            scope: Scope
        ): ViewModelProvider.Factory {
            return ScopedViewModelFactory(
                scope,
                ConstantFactory().also {
                    it.clazz = clazz
                    it.qualifier = qualifier
                    it.defaultValue = null
                    it.create = defaultArgs
                }
            )
        }
    }

    abstract fun onResult(button: ButtonBinding)
    abstract fun onError(exception: Throwable)
}
