/*
 * Reacts to the resolver's filter LiveData. Kind 0 selects the first filter of each new visible
 * list, and any other kind reselects the first visible filter when the selected one is missing.
 */
package app.live

import app.callbacks.ResultCallback
import com.belmenix.playnow.model.domain.live.ObreVo

class ObreVoListener(val owner: CategoryLiveResolver, val kind: Int) : ResultCallback {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val filters = (p1 as List<ObreVo?>?)
                // A null list throws here. An empty list, or a null first entry, selects nothing.
                filters!!.firstOrNull()?.let {
                    owner.selectFilter(it)
                }

                return Unit
            }
            else -> {
                val selectedFilter = p1 as ObreVo?
                val visibleFilters = owner.visibleFilters.value as List<ObreVo?>?

                // fall back to the first visible filter when the selected one is not among them
                if (visibleFilters != null && !visibleFilters.contains(selectedFilter)) {
                    // With visible [A, B] and selection C, A is selected. A is visible, so the
                    // call that follows does nothing and the loop stops.
                    visibleFilters.firstOrNull()?.let { owner.selectFilter(it) }
                }
            }
        }

        return Unit
    }
}
