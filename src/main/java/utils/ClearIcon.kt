package utils

import android.widget.EditText
import com.belmenix.playnow.R

/** Shows the clear icon at the input's end while it holds text; an empty input shows none. */
fun EditText.showClearIcon() {
    val icon = if (text.isNullOrEmpty()) 0 else R.drawable.ic_close_white_24dp
    setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
}
