package com.belmenix.playnow.ui.account.account.youraccount.settings.document

import app.tv.ui.LoaderIndicatorController

/** Kind 2: a retry asked for from the error view puts [target] (a LoaderIndicatorController) back into loading. */
class DocumentLoaderCallback(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            2 -> (target as LoaderIndicatorController).showLoading()
        }
    }
}
