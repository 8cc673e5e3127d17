package app.tracking.manager

import app.tracking.TrackingSession

/** A request for a tracking session: [callback] receives the started session, or null on failure. */
class SessionStartRequest(val callback: (TrackingSession?) -> Unit)
