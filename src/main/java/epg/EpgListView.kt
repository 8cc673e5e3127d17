package epg

import androidx.recyclerview.widget.RecyclerView

/** A list of EPG entries, which can scroll to the entry on air now. */
interface EpgListView {
    val settings: Settings
    val epgs: List<EpgLiveItem>
    val recyclerView: RecyclerView

    interface Settings {
        val scrollToCurrent: Boolean
    }
}
