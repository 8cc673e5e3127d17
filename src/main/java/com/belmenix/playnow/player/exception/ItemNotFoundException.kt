/*
 * An exception that carries an item id and a message from the caller, with no cause.
 */
package com.belmenix.playnow.player.exception

class ItemNotFoundException(
    private val itemId: Long,
    message: String
) : Exception(message, null)
