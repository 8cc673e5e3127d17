package app.player2

import unnamed.PlayerViews

/**
 * [ListItemToggler] adds [item] to a delivered list when it is missing (mode 0), or removes
 * [item] from a delivered list (any other mode).
 */
class ListItemToggler(val item: PlayerViews, val mode: Int) : (Any?) -> Any? {
    /**
     * In mode 0 returns the list with [item] appended if it was missing, otherwise returns the
     * list without [item]; a null list stays null.
     */
    override fun invoke(inputList: Any?): Any? {
        return when (mode) {
            0 -> {
                // Mode 0 needs a non-null list, since this cast throws on null; an item already
                // present is never added twice.
                inputList as List<PlayerViews>
                if (inputList.contains(item)) {
                    inputList
                } else {
                    inputList + item
                }
            }
            else -> {
                inputList as List<PlayerViews>?
                inputList?.filter { it != item }
            }
        }
    }
}
