/*
 * Carries a name, white-list URLs and an optional result callback.
 */
package bandwidth

import callback.ResultCallback

class WhiteListConfig(val name: String?, val whiteListUrl: List<String>, val settings: ResultCallback?) {
    companion object
}
