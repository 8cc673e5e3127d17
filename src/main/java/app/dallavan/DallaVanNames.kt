package app.dallavan

import android.view.MotionEvent
import com.belmenix.playnow.ui.util.TouchReportingNestedScrollView

/** The row's scroll view never takes a touch from its timeline; a non-Boolean answer counts as false. */
internal fun TouchReportingNestedScrollView.setOnInterceptTouchEventListener(listener: (MotionEvent) -> Any?) {
    onInterceptTouchEventListener = { ev -> listener(ev) as? Boolean ?: false }
}
