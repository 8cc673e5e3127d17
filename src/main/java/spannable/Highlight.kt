package spannable

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Colours the first occurrence of [part] in this text with the colour [colorRes]; no occurrence, no change. */
fun SpannableStringBuilder.highlight(context: Context, @ColorRes colorRes: Int, part: String): SpannableStringBuilder {
    val start = indexOf(part)
    if (start >= 0) {
        setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
            start,
            start + part.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }
    return this
}
