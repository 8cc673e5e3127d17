package app.holder

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import app.epg2.EpgSectionViewHolder
import app.talvovex.NdcaStore
import java.util.concurrent.Executor

/**
 * The home screen's "my channels" row: an EPG section (the current programme of each channel)
 * whose whole card is clickable ([container], running [onClickAction]).
 */
class UserLivesViewHolder(
    parent: ViewGroup,
    backgroundExecutor: Executor,
    exUpcContextualInfo: LiveData<*>,
    ndcaContextualInfo: NdcaStore,
) : EpgSectionViewHolder(parent, backgroundExecutor, exUpcContextualInfo, ndcaContextualInfo) {

    val container: View get() = itemView

    var onClickAction: (() -> Unit)? = null
}
