/*
 * Process failure raised when points cannot cover a packet's activation.
 */
package com.belmenix.playnow.candysandbox

class NotEnoughPointsForProductPacketActivation :
    MbProcessException("You dont have enough points to activate this product packet")
