package navigation

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.belmenix.playnow.ui.MainActivity

/** The account screen's permission request: true asks for the notification permission while it is not granted. */
fun MainActivity.updateState(state: Boolean) {
    if (state && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
    ) {
        notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
    }
}
