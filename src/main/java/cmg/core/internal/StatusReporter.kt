package cmg.core.internal

import app.cmg.CmgProxy
import com.belmenix.cmg.CMG

/** Reports a step of the CMG client to its status listeners (CmgProxy). */
object StatusReporter {
    @JvmStatic
    fun report(action: CMG.ACTION, status: CMG.STATUS, description: String) {
        CmgProxy.notifyStatusChanged(action, status, description)
    }
}
