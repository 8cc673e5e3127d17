package com.belmenix.playnow.crashreporting

/** Reported when the backend answers with its maintenance page. */
class MaintenanceInProgressException : Exception("Backend maintenance in progress")
