package inapp

import androidx.lifecycle.ProcessLifecycleOwner
import app.cmg.CmgNotificationBuilder

/**
 * Lets CMG in-app notifications know whether the app is on screen: CmgNotificationBuilder shows
 * an in-app notification at once while the app is in the foreground and stores it for the next
 * start otherwise. Created on the main thread (MainActivity.onCreate asks koin for it).
 */
class InAppNotificationManager {
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(CmgNotificationBuilder)
    }
}
