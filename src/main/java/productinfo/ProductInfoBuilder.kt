package productinfo

import android.content.ComponentCallbacks
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.api.v2.common.dto.ContentEntity
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.model.playitem.PlayItemTransformer
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.player.createPlayItem

/** The steps a product's play item goes through before it plays (PlayerUtils' createPlayItem). */
object ProductInfoBuilder {
    /** [contextualInfo] is the screen's catch-up contextual info; the availability step reads its own from Koin. */
    fun buildProductInfo(
        owner: ComponentCallbacks,
        context: Context,
        fragmentManager: FragmentManager,
        entity: ContentEntity,
        ispType: IspType?,
        autoPlay: AutoPlay,
        contextualInfo: Any?,
    ): PlayItemTransformer = owner.createPlayItem(context, fragmentManager, entity, ispType, autoPlay)
}
