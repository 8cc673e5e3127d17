package app.callbacks2

import app.multi.MiscUtils
/** Adds [item] to a set ([kind] 0) or removes its first occurrence (otherwise). */
class SetItemOperation(val item: Renderer, val kind: Int) : (Any?) -> Any? {
  /**
   * A null set gives a one-item set when adding and an empty set when removing.
   */
  override fun invoke(result: Any?): Any? {
    val set = result as Set<Any?>?
    return when (kind) {
      0 -> if (set != null) set + item else MiscUtils.singletonSet(item)
      else -> {
        val collection: Collection<Any?> = if (set != null) {
          set.minus(item)
        } else {
          emptySet()
        }
        collection
      }
    }
  }
}
