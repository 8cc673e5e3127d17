/*
 * One callback class serves two roles, chosen by the mode given at construction. Mode 0 receives a
 * play state and passes it on to the RendererManager. Any other mode receives the set of available
 * renderers and logs each one. If the manager's current renderer is no longer in that set, it
 * switches the manager to the first remaining renderer. Every path returns Unit.INSTANCE, so the
 * callback fits where a Kotlin function result is expected.
 */
package app.callbacks2;

import android.util.Log;

import com.belmenix.playnow.player.renderer.PlaybackProgress;

import kotlin.Unit;

import app.callbacks.ResultCallback;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

public final class RendererListener implements ResultCallback {
    public final int mode;
    public final RendererManager rendererManager;

    public RendererListener(RendererManager rendererManager, int mode) {
        this.mode = mode;
        this.rendererManager = rendererManager;
    }

    @Override
    public final Object invoke(Object obj) {
        // The mode is fixed per instance, so each listener only ever takes one of these branches.
        switch (this.mode) {
            case 0:
                PlaybackProgress.PlayState state = (PlaybackProgress.PlayState)obj;
                // Only PLAYING, PAUSED and STOPPED reach the manager. Any other state returns
                // without calling setCurrentPlayState.
                if (EnumSet.of(PlaybackProgress.PlayState.PLAYING, PlaybackProgress.PlayState.PAUSED, PlaybackProgress.PlayState.STOPPED).contains(state)) {
                    this.rendererManager.setCurrentPlayState(state);
                    return Unit.INSTANCE;
                }

                return Unit.INSTANCE;
            default:
                Set set = (Set)obj;
                Log.d("n7.RendererManager", "Renderers:");
                if (set != null) {
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Log.d("n7.RendererManager", "  " + ((Renderer)iterator.next()));
                    }
                }

                RendererManager rendererManager = this.rendererManager;
                Renderer renderer = rendererManager.getCurrentRenderer();
                // A null set or a null current renderer leaves the choice as it is. For example, a
                // current renderer B with the set {A, C} falls back to A, the first element in the
                // set's iteration order.
                if (renderer != null && set != null && !set.contains(renderer)) {
                    // With no renderers left there is nothing to fall back to
                    Renderer first = set.isEmpty() ? null : (Renderer) kotlin.collections.CollectionsKt.first((Iterable) set);

                    Log.d("n7.RendererManager", "Active renderer " + renderer + " not present in available renderers, falling back to " + first);
                    // On an empty set this passes null, which clears the current renderer.
                    rendererManager.setCurrentRenderer(first);
                }

                return Unit.INSTANCE;
        }
    }
}
