/*
 * Sizes a ViewPager to its tallest child. onMeasure passes every child through a ViewMeasurer
 * built from the width spec, then takes the largest measuredHeight as an exact height spec before
 * measuring itself.
 */
package com.belmenix.common.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import app.layout2.ViewMeasurer

/**
 * Version of [ViewPager] that changes its vertical size to match largest child.
 */
class VerticalWrapContentViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Heights are read only after ViewMeasurer has run on each child, so they reflect the
        // current width spec.
        val largestChildHeight = children
            .onEach(ViewMeasurer(widthMeasureSpec))
            .map { it.measuredHeight }
            .maxOrNull()

        // With child heights of 120 and 300 the pager measures at exactly 300. With no children
        // the result is null and the incoming height spec is kept.
        val newHeightMeasureSpec = largestChildHeight?.let { view ->
            View.MeasureSpec.makeMeasureSpec(view, View.MeasureSpec.EXACTLY)
        } ?: heightMeasureSpec

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
