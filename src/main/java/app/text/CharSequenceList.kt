/*
 * Wraps a list of characters as a CharSequence, reading indices and length from the list and
 * slicing with subList.
 */
package app.text

class CharSequenceList(val items: List<Char>) : CharSequence {
    override fun get(index: Int): Char = items[index]

    override val length: Int get() = items.size

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
        CharSequenceList(items.subList(startIndex, endIndex))

    override fun toString(): String = items.joinToString(separator = "")
}
