/*
 * Builds a ServiceHub from a context, a fragment manager and the debug-logging flag.
 */
package app.storage

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.hub.ServiceHub

fun createAppHelper(context: Context, mediaSessionStub: FragmentManager, enableDebugLogging: Boolean): ServiceHub {
    return ServiceHub(context, mediaSessionStub, enableDebugLogging)
}
