package remoteconfig

/**
 * Where remote-config values come from. After each fetch [update] hands the source to every
 * param, and each takes its own key's value.
 */
abstract class RemoteConfigSource(val params: ArrayList<RemoteConfigParam<*>>) {

    fun update() {
        for (param in params) {
            param.updateFromRemoteConfig(this)
        }
    }
}
