package com.belmenix.playnow.ui.common.util

/** A video track's quality class by its height, in the order of R.array.video_quality_labels. */
enum class VideoQuality { LOW, NORMAL, HIGH, VERY_HIGH }
