package support

import android.app.Activity

/**
 * True while the activity can still take fragment transactions and dialogs: it is neither
 * finishing nor destroyed.
 */
fun checkActivityState(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
