package analytics

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.talvovex.NdcaStore
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.model.playitem.LivePlayItemFactory
import com.belmenix.playnow.model.playitem.PlayItemTransformer

/** The live overlay's play step after the availability check. */
object AnalyticsSender {
    /**
     * The NDCA step of a live's play chain (LivePlayItemFactory, as PlayerUtils' chain has it). The
     * play item already carries the live's NDCA flag (LivePlayCallback reads it from the same
     * store), so [ndcaStore] is not read again here.
     */
    @JvmStatic
    fun create(context: Context, fragmentManager: FragmentManager, live: Product, ispType: IspType?, ndcaStore: NdcaStore): PlayItemTransformer =
        LivePlayItemFactory(context, fragmentManager, live, ispType)
}
