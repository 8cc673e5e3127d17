package app.info

/** A holder of the player's diagnostic (playback info) text, which it rebuilds as its sources change. */
interface InfoListener
