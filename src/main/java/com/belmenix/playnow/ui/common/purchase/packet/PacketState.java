/*
 * Final class with an empty body and therefore no instance state.
 */
package com.belmenix.playnow.ui.common.purchase.packet;

public final class PacketState {}
