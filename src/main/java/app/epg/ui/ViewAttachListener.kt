package app.epg.ui

import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * A single listener type whose behaviour depends on kind. target must be the type that kind
 * expects, or the cast throws ClassCastException.
 */
internal class ViewAttachListener(private val kind: Int, private val target: Any): View.OnAttachStateChangeListener{

    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            0 ->
                with(target as ProgramViewHolder) {
                    // Nearest NestedScrollView among the item's ancestors
                    val value = generateSequence(itemView.parent) { it.parent }.toList()
                        .firstOrNull { it is NestedScrollView }
                    scrollParent = value?.let { it as View }
                }
            // Kinds 1 to 3 were library listeners the shrinker merged in (material's end icon, appcompat's menu popups); they are not built.
            2 -> { }
        }


    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
                // Cleared so that a recycled holder keeps no scroll parent from its previous
                // position.
                0 -> (target as ProgramViewHolder).scrollParent = null
            }
        }
    }
