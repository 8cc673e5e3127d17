package app.actions

/** An action of a player control (close, settings, next or previous episode). */
typealias PlayerAction = () -> Unit
