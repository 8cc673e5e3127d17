package util

import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment

/** Builds the details screen of a VOD product afresh, for the host to show in place of the old one. */
object ActivityRestarter {
    fun restart(vodId: Long, productType: EntityType): VodFragment = VodFragment().apply {
        this.vodId = vodId
        this.productType = productType
    }
}
