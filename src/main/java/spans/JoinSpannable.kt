package spans

import android.text.SpannableStringBuilder
import app.util2.joinSpannedText

/** Joins [parts] with [separator], keeping each part's spans. */
fun joinSpannable(separator: String, parts: List<CharSequence>): SpannableStringBuilder =
    joinSpannedText(separator, ArrayList(parts))
