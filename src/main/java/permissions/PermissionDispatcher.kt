package permissions

/**
 * Asks for a runtime permission through [host] and hands the answer to the caller's callback
 * once the activity passes the system's result to [onRequestPermissionsResult]. A permission
 * already granted is answered at once.
 */
class PermissionDispatcher(private val host: PermissionHost) {

    private val pending = HashMap<Int, (Boolean) -> Unit>()
    private var nextRequestCode = FIRST_REQUEST_CODE

    fun request(permission: String, callback: (Boolean) -> Unit) {
        if (host.isGranted(permission)) {
            callback(true)
            return
        }
        val requestCode = nextRequestCode++
        pending[requestCode] = callback
        host.requestPermissions(arrayOf(permission), requestCode)
    }

    /**
     * Results of requests this dispatcher did not make are ignored. An empty result (the request
     * was interrupted) counts as refused.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val callback = pending.remove(requestCode) ?: return
        callback(grantResults.isNotEmpty() && grantResults.all { it == 0 })
    }

    private companion object {
        // Kept apart from the request codes the activity uses itself
        const val FIRST_REQUEST_CODE = 0x5000
    }
}
