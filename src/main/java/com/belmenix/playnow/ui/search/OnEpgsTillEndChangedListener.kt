package com.belmenix.playnow.ui.search

/** Default listener that ignores changes. */
internal object OnEpgsTillEndChangedListener : (Int) -> Unit {
    /**
     * A stateless singleton, so every default use shares this one instance.
     */
    override fun invoke(epgsTillEnd: Int) {}
}
