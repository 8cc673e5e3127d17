package app.fragmentresult

import component.registry.IdSetHolder

/**
 * Starts activities for a result: each request takes a free code from requestCodes, and its
 * callback waits in callbacks under that code until the result comes back.
 */
interface ActivityRequestHandler {
    val requestCodes: IdSetHolder
    val callbacks: MutableMap<Int, (ActivityResult) -> Unit>
}
