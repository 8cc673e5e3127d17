package com.belmenix.playnow.ui.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.transition.TransitionManager
import com.belmenix.playnow.R

/**
 * Keeps a description cut to [collapsedHeight] under [shade], with [expandButton] shown only when
 * the text is taller than that. The expanded state comes from outside ([setExpanded]); a tap on the
 * button asks for the change through [onExpandToggled].
 */
class CollapsibleTextHelper(
    private val root: ViewGroup,
    private val textView: TextView,
    private val shade: View,
    private val expandButton: TextView,
    private val collapsedHeight: Int,
    private val wrapper: NestedScrollView?,
    private val context: Context?,
) {
    var onExpandToggled: (() -> Unit)? = null
    private var expanded = false

    init {
        expandButton.setOnClickListener { onExpandToggled?.invoke() }
    }

    fun setText(text: CharSequence?) {
        textView.text = text
        // The text's height is known only after the next layout.
        textView.post { update() }
    }

    fun setExpanded(expanded: Boolean?) {
        this.expanded = expanded == true
        TransitionManager.beginDelayedTransition(root)
        update()
    }

    private fun update() {
        val textHeight = (textView.layout?.height ?: 0) + textView.paddingTop + textView.paddingBottom
        val collapsible = textHeight > collapsedHeight
        val collapsed = collapsible && !expanded
        expandButton.isVisible = collapsible
        shade.isVisible = collapsed
        val target: View = wrapper ?: textView
        target.layoutParams = target.layoutParams.apply {
            height = if (collapsed) collapsedHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        expandButton.text = context?.getString(if (expanded) R.string.collapsible_text_less else R.string.collapsible_text_more)
    }
}
