/*
 * Kind 0 tests that a Query starts before q.till, kind 1 that a ComplexEpg ends after q.since, and
 * any other kind that one starts before q.till. A value of the wrong type throws.
 */
package app.datasource2

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg

class EpgPredicate(private val q: Query, private val kind: Int) : (Any?) -> Boolean {
	override fun invoke(i: Any?): Boolean = when (kind) {
		0 -> {
			i as Query
			i.since < q.till
		}
		1 -> {
			i as ComplexEpg
			i.till.toInstant() > q.since
		}
		else -> {
			i as ComplexEpg
			i.since.toInstant() < q.till
		}
	}
}
