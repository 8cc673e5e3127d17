/*
 * Holds the state shared by every AnimationManager that animates the same object. forTarget hands
 * out one state per target from a static map keyed by target. Each state records the managers that
 * use it, one PropertyTracker per property name, per-key value states in propertyStore, the latest
 * request, and whether a hardware layer is wanted. releaseIfUnused removes the state from the map
 * once no manager remains, and resets the view's layer.
 */
package app.animation;

import android.view.View;

import androidx.recyclerview.widget.H0_2;

import java.util.HashMap;
import java.util.HashSet;

public final class AnimationTargetState {

    /**
     * Keyed by the target's equals and hashCode; an entry stays until releaseIfUnused removes it.
     */
    public static final HashMap<Object, AnimationTargetState> targetStates = new HashMap<>();
    public final HashSet managers;
    public final Object target;
    public final androidx.work.e_2 propertyStore;
    public final HashMap properties;
    public boolean hardwareLayer;
    public H0_2 pendingRequest;

    public AnimationTargetState(Object target) {
        androidx.work.e_2 lifecycleManager = new androidx.work.e_2();
        lifecycleManager.a = new HashMap();
        propertyStore = lifecycleManager;
        hardwareLayer = false;
        pendingRequest = null;
        managers = new HashSet();
        properties = new HashMap();
        this.target = target;
    }

    /**
     * With autoCreate false a missing tracker comes back as null; with true, a new tracker starts
     * at activeCount 0 and no last value.
     */
    public final PropertyTracker getProperty(String propertyName, boolean autoCreate) {
        PropertyTracker allInfos = (PropertyTracker) properties.get(propertyName);
        if (allInfos == null && autoCreate) {
            allInfos = new PropertyTracker();
            allInfos.activeCount = 0;
            allInfos.lastValue = null;
            properties.put(propertyName, allInfos);
        }
        return allInfos;
    }

    public final void releaseIfUnused() {
        if (managers.isEmpty()) {
            targetStates.remove(target);
            Object currentTarget = target;
            if (hardwareLayer && currentTarget instanceof View) {
                ((View) currentTarget).setLayerType(0, null);
            }
        }
    }

    public static AnimationTargetState forTarget(Object target) {
        // A null target yields a null state, so enqueue keeps targetState null until a target is
        // set.
        if (target == null) {
            return null;
        } else {
            AnimationTargetState state = AnimationTargetState.targetStates.get(target);
            if (state == null) {
                state = new AnimationTargetState(target);
                AnimationTargetState.targetStates.put(target, state);
            }

            return state;
        }
    }
}
