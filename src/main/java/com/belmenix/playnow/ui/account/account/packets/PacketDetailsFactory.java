/*
 * Creates a PacketDetailsDialogFragment and stores the packet id, the from-URL flag and the
 * points-packet flag through its property delegates before returning it.
 */
package com.belmenix.playnow.ui.account.account.packets;

public final class PacketDetailsFactory {
    public static PacketDetailsDialogFragment newInstance(long id, boolean fromUrl, boolean isPoints) {
        PacketDetailsDialogFragment packetDetailsDialogFragment = new PacketDetailsDialogFragment();
        // Each delegate is paired with its own slot in delegatedProperties (0 for id, 1 for
        // from-URL, 2 for points), so swapping indices would attach a value to the wrong property.
        packetDetailsDialogFragment.packetIdDelegate.setValue(packetDetailsDialogFragment, PacketDetailsDialogFragment.delegatedProperties[0], Long.valueOf(id));
        packetDetailsDialogFragment.transitionFromTabDelegate.setValue(packetDetailsDialogFragment, PacketDetailsDialogFragment.delegatedProperties[1], Boolean.valueOf(fromUrl));
        packetDetailsDialogFragment.isPointsPacketDelegate.setValue(packetDetailsDialogFragment, PacketDetailsDialogFragment.delegatedProperties[2], Boolean.valueOf(isPoints));
        return packetDetailsDialogFragment;
    }
}
