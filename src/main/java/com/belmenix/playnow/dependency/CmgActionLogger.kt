/*
 * Logs every CMG action callback at debug level under the n7.App tag.
 */
package com.belmenix.playnow.dependency

import com.belmenix.cmg.CMG
import com.belmenix.playnow.AppLogger

class CmgActionLogger : CMG.ActionListener {
    /**
     * Null arguments are printed as null.
     */
    override fun onAction(action: CMG.ACTION?, status: CMG.STATUS?, description: String?) {
        AppLogger.debug("n7.App", "action $action, status: $status, description: $description")
    }
}
