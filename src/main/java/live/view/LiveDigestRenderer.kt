/*
 * Extends EpgSectionViewHolder with a live digest and passes its group, executor, LiveData and
 * store unchanged to the base class; the digest must be assigned before it is read.
 */
package live.view

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import app.epg2.EpgSectionViewHolder
import app.talvovex.NdcaStore
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import java.util.concurrent.Executor

class LiveDigestRenderer(
    group: ViewGroup,
    executor: Executor,
    arc: LiveData<*>,
    store: NdcaStore
) : EpgSectionViewHolder(group, executor, arc, store) {
    lateinit var liveDigest: SpecLiveDigest

    companion object
}
