package holders

/** The result of VersionSelector.compareLevels: both versions and the side selected (-1 local, 1 remote, 0 none). */
class BrightnessHolder {
    var localVersion: Int = 0
    var remoteVersion: Int = 0
    var selection: Int = 0
}
