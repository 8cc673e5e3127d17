package styling

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.google.android.material.color.MaterialColors

/** Sets the whole text in the theme's secondary text colour (the rows' time and episode lines). */
fun Spannable.applySpanStyle(context: Context) {
    val color = MaterialColors.getColor(context, android.R.attr.textColorSecondary, Color.GRAY)
    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
