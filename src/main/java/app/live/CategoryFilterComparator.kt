/*
 * Orders live filters so that a CategoryFilter whose category slug is "live-Wszystkie" comes
 * before all others. Every other pair compares as 0, which keeps their order in a stable sort.
 */
package app.live

import com.belmenix.playnow.model.domain.live.CategoryFilter
import com.belmenix.playnow.model.domain.live.ObreVo

object CategoryFilterComparator : java.util.Comparator<ObreVo> {
    override fun compare(o1: ObreVo, o2: ObreVo): Int {
        val s1 = if (o1 is CategoryFilter && o1.category.slug == "live-Wszystkie") -1 else 0
        val s2 = if (o2 is CategoryFilter && o2.category.slug == "live-Wszystkie") -1 else 0
        return s1 - s2
    }
}
