package helpers

import androidx.fragment.app.Fragment
import fragmentutils.parentFragments as parentsOf

/** The fragment's parents, nearest first. */
fun parentFragments(fragment: Fragment): Sequence<Fragment> = fragment.parentsOf()

/** Removes from [items] every entry [predicate] accepts. */
@Suppress("UNCHECKED_CAST")
fun removeMatching(items: MutableCollection<*>, predicate: (Any?) -> Boolean) {
    (items as MutableCollection<Any?>).removeAll(predicate)
}
