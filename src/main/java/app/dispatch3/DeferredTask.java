/*
 * Runnable that carries one of two deferred actions; which one depends on the constructor that
 * built it. Mode 0 removes one id from both bookmark maps of a BookmarkDataSource, republishes,
 * and then invokes the argument as a Function0 when it is not null. Mode 1 builds an output event
 * from the argument and the id and sends it through the player reached from a
 * PacketDialogViewModel.
 */
package app.dispatch3;

import analytics.EventCollector;
import analytics.EventTime;

import app.multi.PacketDialogViewModel;

import functions.Function0;

import mediautil.PlaybackUtil;

import playerevents.OutputEvent;

public final class DeferredTask implements Runnable {

    public final Object owner;
    public final long identifier;
    public final Object argument;
    public final int mode;

    /**
     * The mode 0 constructor takes the id before the argument; the mode 1 constructor takes them
     * in the opposite order.
     */
    public DeferredTask(BookmarkDataSource bookmarkDataSource, long id, BrightnessHolder bookmarkListElemBackgroundHolder) {
        mode = 0;
        owner = bookmarkDataSource;
        identifier = id;
        argument = bookmarkListElemBackgroundHolder;
    }

    public DeferredTask(PacketDialogViewModel purchaseModalViewModel, Object arg, long id) {
        mode = 1;
        owner = purchaseModalViewModel;
        argument = arg;
        identifier = id;
    }

    @Override
    public final void run() {
        long id = identifier;
        Object arg = argument;
        Object target = owner;

        switch(mode) {
            case 0:
                // The same id is removed from bookmarksById and from bookmarksByProductId.
                // Publishing happens before the callback, so the callback runs only after both
                // removals and the publish.
                BookmarkDataSource bookmarkDataSource = (BookmarkDataSource) target;
                bookmarkDataSource.bookmarksById.remove(
                        Long.valueOf(id)
                );
                bookmarkDataSource.bookmarksByProductId.remove(
                        Long.valueOf(id)
                );
                bookmarkDataSource.publishBookmarks();
                Function0 transform = (Function0) arg;
                if (transform != null) {
                    transform.invoke();
                }
                break;
            default:
                PacketDialogViewModel purchaseModalViewModel = (PacketDialogViewModel) target;
                int sdkLevel = PlaybackUtil.sdkLevel;
                Object player = ((androidx.media3.exoplayer.z_2) purchaseModalViewModel.playerListener).a;
                EventCollector listeners = ((androidx.media3.exoplayer.C_2) player).U;
                EventTime previousPositionInfo = listeners.createEventTime();
                // The event pairs a fresh event time from the collector with the argument and the
                // id. It is sent under code 26 whatever the argument is, while the check below
                // limits the second notification.
                OutputEvent event = new OutputEvent(previousPositionInfo, arg, id);
                listeners.sendEvent(previousPositionInfo, 26, event);

                // Notify player listeners only when the event concerns the current output.
                if (((androidx.media3.exoplayer.C_2) player).s0 == arg) {
                    androidx.core.view.j_2 listenerEvent = new androidx.core.view.j_2(2);
                    ((androidx.media3.exoplayer.C_2) player).O.h(26, listenerEvent);
                }
                break;
        }
        return;
    }
}
