package app.fragmentresult

import component.registry.IdSetHolder
import java.util.concurrent.ConcurrentHashMap

/** Keeps the callbacks of one component's activity requests, under codes from its id set. */
abstract class ResultLauncher(override val requestCodes: IdSetHolder) : ActivityRequestHandler {
    override val callbacks: MutableMap<Int, (ActivityResult) -> Unit> = ConcurrentHashMap()
}
