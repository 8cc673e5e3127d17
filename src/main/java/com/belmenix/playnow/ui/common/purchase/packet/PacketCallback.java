/*
 * A marker interface with no methods, so implementing it adds no obligations.
 */
package com.belmenix.playnow.ui.common.purchase.packet;

public interface PacketCallback {}
