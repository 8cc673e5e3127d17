/*
 * Tracks the entries that belong to one animator and prepares them to run. Entries are held twice,
 * in a flat list and in a map from target to a set of entries, and the code keeps the two views in
 * step. For each target, updateAnimations drops entries that a newer request has superseded and
 * fires each request's start listener. It then either releases the target's shared state or turns
 * on its hardware layer. Finally it fixes each key's start value, chaining from a running
 * animation of the same property when one exists.
 */
package app.animation;

import playback.PlaybackSource;

import common.PreferenceWriter;

import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;

import androidx.recyclerview.widget.H0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class AnimationManager {

    public AdditiveAnimator owner;
    public ArrayList entries;
    public HashMap entriesByTarget;
    public boolean isUpdating;
    public ValueAnimator animator;

    /**
     * Returns the stored set itself when there is one, so callers see later changes; for an
     * unknown target the new empty set is not stored, and adding to it has no effect.
     */
    public final Set getEntriesFor(Object target) {
        Set set = (Set) entriesByTarget.get(target);
        return set == null ? new HashSet() : set;
    }

    public final ArrayList getKeysFor(Object target) {
        Collection entries = getEntriesFor(target);
        ArrayList keys = new ArrayList(entries.size());
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            AnimationEntry entry = (AnimationEntry) iterator.next();
            keys.add(entry.key);
        }
        return keys;
    }

    /**
     * Equal keys, meaning the same property name hash and the same target, collapse into one
     * element.
     */
    public final HashSet getAllKeys() {
        HashSet hashSet = new HashSet(entries.size());
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            AnimationEntry entry = (AnimationEntry) iterator.next();
            hashSet.add(entry.key);
        }
        return hashSet;
    }

    public final void updateAnimations() {
        // Guards against re-entry; the flag is set below and never cleared in this class, so later
        // calls on this manager return at once.
        if (isUpdating) {
            return;
        }
        isUpdating = true;
        HashMap entriesByTarget = this.entriesByTarget;
        // Walks a copy of the key set, because entries and whole targets are removed from
        // entriesByTarget inside the loop.
        for (Object target : new ArrayList(entriesByTarget.keySet())) {
            AnimationTargetState targetState = AnimationTargetState.forTarget(target);
            Object actualTarget = targetState.target;
            ArrayList keys = getKeysFor(actualTarget);
            // Records requests whose listener has already been told to start, so onStart fires
            // once per request per target even when a request animates several properties.
            HashSet startedRequests = new HashSet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                AnimationKey key = (AnimationKey) iterator.next();
                H0_2 request = key.request;
                if (request == null) {
                    continue;
                }
                H0_2 pendingRequest = targetState.pendingRequest;
                if (pendingRequest != null && pendingRequest != request) {
                    // A newer request owns this target: drop the entry animating the same property
                    String propertyName = key.propertyName;
                    Object keyTarget = key.target;
                    AnimationEntry existing = null;
                    // Only the first entry with the same property name string is removed.
                    for (AnimationEntry candidate : (Set<AnimationEntry>) getEntriesFor(keyTarget)) {
                        if (candidate.key.propertyName.equals(propertyName)) {
                            existing = candidate;
                            break;
                        }
                    }
                    if (existing != null) {
                        entries.remove(existing);
                        AnimationKey existingKey = existing.key;
                        Set targetEntries = (Set) entriesByTarget.get(existingKey.target);
                        if (targetEntries != null) {
                            targetEntries.remove(existing);
                            // An emptied per-target set is dropped, so the target leaves
                            // entriesByTarget and no longer counts in getAllKeys.
                            if (targetEntries.size() == 0) {
                                entriesByTarget.remove(existingKey.target);
                            }
                        }
                    }
                    Collection remaining = (Collection) entriesByTarget.get(keyTarget);
                    if (remaining != null) {
                        remaining.size();
                    }
                    continue;
                }
                PreferenceWriter payload = (PreferenceWriter) request.c;
                if (payload.listener != null && !startedRequests.contains(request)) {
                    startedRequests.add(request);
                    ((PlaybackSource) payload.listener).onStart(actualTarget);
                }
            }
            // getAllKeys spans every target, so a target's state is released only when this
            // manager has no entries left anywhere.
            if (getAllKeys().isEmpty()) {
                targetState.managers.remove(this);
                targetState.releaseIfUnused();
            } else if (targetState.hardwareLayer && actualTarget instanceof View) {
                View view = (View) actualTarget;
                // Layer type 2 is View.LAYER_TYPE_HARDWARE; the check avoids a repeat call when
                // the layer is already set.
                if (view.getLayerType() != 2) {
                    view.setLayerType(2, null);
                }
            }
            for (AnimationEntry entry : (Set<AnimationEntry>) getEntriesFor(target)) {
                AnimationKey key = entry.key;
                HashMap valueStates = targetState.propertyStore.a;
                // Each key gets one value state, created on first use and reused on later updates;
                // keys with the same property and target share it.
                AnimatedPropertyState valueState = (AnimatedPropertyState) valueStates.get(key);
                if (valueState == null) {
                    valueState = new AnimatedPropertyState(key);
                    valueStates.put(key, valueState);
                }
                PropertyTracker topTracker = targetState.getProperty(key.propertyName, true);
                // Both lookups return the same tracker, because the first lookup creates it when
                // it is missing.
                PropertyTracker bottomTracker = targetState.getProperty(key.propertyName, false);
                // Chaining case: when the property has an active count and a recorded end value,
                // the new key starts from that end value rather than the live property. Example:
                // if an alpha animation heading to 1.0 is still counted, a second one starts at
                // 1.0.
                if ((bottomTracker == null ? null : bottomTracker.lastValue) != null && topTracker.activeCount != 0) {
                    PropertyTracker latestTracker = targetState.getProperty(key.propertyName, false);
                    key.startValue = latestTracker == null ? null : latestTracker.lastValue;
                } else {
                    Property property = key.property;
                    Float currentValue;
                    if (property != null) {
                        PropertyTracker tracker = targetState.getProperty(property.getName(), false);
                        if (tracker == null) {
                            currentValue = null;
                        } else {
                            currentValue = tracker.lastValue;
                        }
                        // With no tracker value, the property is read from the target; if that
                        // also yields null, the key keeps the start value it got at enqueue.
                        if (currentValue == null) {
                            currentValue = (Float) property.get(targetState.target);
                        }
                    } else {
                        currentValue = null;
                    }
                    if (currentValue != null) {
                        key.startValue = currentValue;
                    }
                    valueState.value = key.startValue;
                }
                if (key.additive) {
                    key.endValue = key.startValue + 0.0F;
                }
                key.valueState = valueState;
                // Counts this key as an active animation of the property and records its end
                // value, which the next key for the same property will start from.
                topTracker.activeCount++;
                topTracker.lastValue = key.endValue;
                entry.value = entry.key.startValue;
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality and hash go by animator identity, which keeps each manager unique in
        // AnimationTargetState.managers.
        return ((AnimationManager) obj).animator == animator;
    }

    @Override
    public final int hashCode() {
        return animator.hashCode();
    }
}
