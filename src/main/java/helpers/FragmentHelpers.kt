package helpers

import androidx.fragment.app.Fragment

/** The fragment's parents, nearest first. */
fun parentFragments(fragment: Fragment): Sequence<Fragment> = generateSequence(fragment.parentFragment) { it.parentFragment }

/** Removes from [items] every entry [predicate] accepts. */
@Suppress("UNCHECKED_CAST")
fun removeMatching(items: MutableCollection<*>, predicate: (Any?) -> Boolean) {
    (items as MutableCollection<Any?>).removeAll(predicate)
}
