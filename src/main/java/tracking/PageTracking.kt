package tracking

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.talvovex.NdcaStore
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.model.playitem.LivePlayItemFactory
import com.belmenix.playnow.model.playitem.PlayItemTransformer

/**
 * The step after the availability check: the NDCA (network-limited) notice for [ispType], the
 * second step of a product's play chain (PlayerUtils.createPlayItem). The play item already carries
 * its NDCA flag, so [contextualInfo] is not read again here.
 */
@Suppress("UNUSED_PARAMETER")
internal fun Context.withPageTracking(
    fragmentManager: FragmentManager,
    product: Product,
    ispType: IspType?,
    contextualInfo: NdcaStore,
): PlayItemTransformer = LivePlayItemFactory(this, fragmentManager, product, ispType)
