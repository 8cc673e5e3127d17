package com.npaw.extensions

import okhttp3.HttpUrl

// True when the last path segment ends with a known video segment extension.
val HttpUrl.isVideo: Boolean
    get() {
        val videoExtensions = listOf(".mp4", ".m4s", ".ts", ".cmf", ".dash", ".m4f")
        // last() throws if pathSegments is empty. Matching is case-sensitive, so "A.MP4" is not treated as
        // video.
        return videoExtensions.any { pathSegments.last().endsWith(it) }
    }
