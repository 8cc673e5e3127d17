/*
 * Row item wrapping an optional banner list, identified by constant id -5.
 */
package app.items

import com.belmenix.playnow.api.v2.common.dto.Banner

data class CandyBannerItem(val banner: List<*>?) : ResultItem() {
    override val id: Any
        get() = -5L
}
