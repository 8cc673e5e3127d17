/*
 * Keeps two callbacks given at construction and a shared static PacketCompanion; apiClient starts
 * null and enabled false, because the constructor leaves both at their defaults.
 */
package com.belmenix.playnow.ui.common.purchase.packet;

import kotlin.jvm.functions.Function0;
import functions.ResultCallback;

import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderAction;

public final class PurchasePacketController {
    public static final PacketCompanion Companion = new PacketCompanion();
    public retrofit2.Call apiClient;
    public boolean enabled;
    public final Function0 reminderStore;
    public final ResultCallback contentStore;

    /**
     * The ReminderAction is held as a Function0 and the DispatchLambda as a ResultCallback.
     */
    public PurchasePacketController(ReminderAction reminderAction, DispatchLambda dispatchLambda) {
        this.reminderStore = reminderAction;
        this.contentStore = dispatchLambda;
    }
}
