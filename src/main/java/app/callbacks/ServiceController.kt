package app.callbacks

/** A service that its broadcast receiver hands the broadcasts it registered for. */
interface ServiceController {
    fun handleBroadcast()
}

/** The configuration a service is started with (the dispatcher built from it does not read it). */
class ServiceConfig
