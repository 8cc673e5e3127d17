/*
 * Builds error parameter maps and readable call-site strings. buildErrorParams fills errorCode and
 * errorMsg from whichever of code and message is non-empty. getTriggeredEventTrace walks the
 * current thread's stack and shortens the chosen frames through traceBeautifier.
 */
package com.npaw.analytics.core.util

import com.npaw.NpawPlugin

open class NPAWUtil {
    companion object {
        @JvmStatic
        fun buildErrorParams(code: String?, message: String?, metadata: String?, level: String? = null): Map<String, String> {
            var errorCode: String? = null
            var errorMsg: String? = null
            val errorMap = hashMapOf<String, String>()

            // Empty strings count as missing. Example: code null and message "timeout" gives
            // errorCode and errorMsg both "timeout"; if both are missing, each becomes
            // "PLAY_FAILURE".
            val hasCode: Boolean = code != null && code.isNotEmpty()
            val hasMessage: Boolean = message != null && message.isNotEmpty()
            if (hasCode) {
                errorCode = code
                errorMsg = if (hasMessage) message else code
            } else if (hasMessage) {
                errorCode = message
                errorMsg = message
            } else {
                errorCode = "PLAY_FAILURE"
                errorMsg = "PLAY_FAILURE"
            }

            errorCode?.let {
                errorMap["errorCode"] = it
            }
            errorMsg?.let {
               errorMap["errorMsg"] = it
            }

            // Metadata and level are added only when non-empty; otherwise those keys are absent
            // from the map.
            if (metadata != null && metadata.isNotEmpty()) {
                errorMap["errorMetadata"] = metadata
            }

            if (level != null && level.isNotEmpty()) {
                errorMap["errorLevel"] = level
            }

            return errorMap
        }

        /**
         * Rewrites a frame such as "a.b.C.m(C.kt:42)" into "a.b.C::m:42". If the trace is null or
         * nothing matches, the input is returned unchanged.
         */
        private fun traceBeautifier(trace: String?): String? {
            return try {
                Regex("(.*)\\.(.*)\\((.*):(\\d+)\\)")
                    .find(trace ?: "")
                    ?.let {
                        "${it.groupValues[1]}::${it.groupValues[2]}:${it.groupValues[4]}"
                    } ?: trace
            } catch (e: Exception) { trace }
        }

        @JvmOverloads
        fun getTriggeredEventTrace(offset: Int = -1): String? {
            val stackTraceElements = Thread.currentThread().stackTrace
            var trace: String? = null
            var method: String? = null
            if (offset == -1) {
                val pluginPackage = NpawPlugin::class.java.getPackage()?.name
                val indices = mutableListOf<Int>()
                // Keeps the frames of the library itself, remembering their positions in the stack
                val traceElements = stackTraceElements.mapIndexedNotNull { index, element ->
                    when {
                        // Library frames lose the "com.npaw" text and the character after it.
                        element.className.contains("com.npaw") -> {
                            indices.add(index)
                            element.toString().replace("com.npaw", "").substring(1)
                        }

                        pluginPackage != null && element.className.contains(pluginPackage) -> {
                            indices.add(index)
                            element
                        }

                        else -> {
                            null
                        }
                    }
                }
                // The stack runs from the current frame outward, so the last kept frame is the
                // outermost library frame. The entry right after it is that frame's caller, which
                // is appended after " | ".
                traceElements.lastOrNull()?.let {
                    trace = it.toString()
                    indices.lastOrNull()?.let { index ->
                        method = stackTraceElements.getOrNull(index + 1)?.toString()
                    }
                }
            } else {
                // With an explicit offset, returns the frame that lies offset places past the
                // first three stack entries, or null if that index is out of range.
                trace = stackTraceElements.getOrNull(offset + 3)?.toString()
            }
            return if (method != null) "${traceBeautifier(trace)} | ${traceBeautifier(method)}" else traceBeautifier(trace)
        }
    }
}
