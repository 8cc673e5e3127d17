/*
 * Animates float properties of one target object through a single shared ValueAnimator. A request
 * carries a list of PropertyValues, and enqueue turns each one into an AnimationKey that starts
 * from the property's value at enqueue time. It wraps that key in an AnimationEntry, files it in
 * this instance's AnimationManager, and registers the manager with the target's shared
 * AnimationTargetState. ensureInitialized builds the manager and its 0-to-1 animator on first use,
 * and getAnimator, enqueue and setTarget all pass through it, so after start() clears reusable any
 * of those calls throws.
 */
package app.animation;

import common.PreferenceWriter;

import app.cache.holder.DeviceConfig;
import app.ui.toolbar.ToolbarAnimatorListener;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.H0_2;
import androidx.recyclerview.widget.w_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import interpolation.Interpolators;
import properties.PropertyValue;

public final class AdditiveAnimator extends DeviceConfig {

    /**
     * Shared by all instances; ensureInitialized gives it to each new manager's animator, together
     * with a 300 ms duration.
     */
    public static final Interpolator DEFAULT_INTERPOLATOR;
    static {
        DEFAULT_INTERPOLATOR = Interpolators.create(0.25F, 0.1F, 0.25F, 1.0F);
    }
    public Object target;
    public TimeInterpolator interpolator;
    public AdditiveAnimator parent;
    public AnimationTargetState targetState;
    public boolean reusable = true;
    public boolean hasTarget;
    public boolean pendingRestart;
    /**
     * Null until ensureInitialized first runs; it then owns the animator and every entry that
     * enqueue creates.
     */
    public AnimationManager manager;

    /**
     * Queues one request that takes View.ALPHA to 1.0 from whatever alpha the target has when
     * enqueue reads it; enqueue reads the list back through the request's c field.
     */
    public final void fadeIn() {
        PreferenceWriter request = new PreferenceWriter(0);
        PropertyValue prop = new PropertyValue(View.ALPHA, 1.0F);
        ((ArrayList) request.items).add(prop);
        enqueue(new H0_2(23, request));
    }

    public final ValueAnimator getAnimator() {
        ensureInitialized();
        AnimationManager manager = this.manager;
        return manager.animator;
    }

    public final void ensureInitialized() {
        // reusable is true until start() sets it false, so any call here after start() throws.
        if (!reusable) {
            throw new RuntimeException("AdditiveAnimator instances cannot be reused.");
        }
        // Builds the manager once per instance. The manager goes to both the update listener and
        // the lifecycle listener, and the update listener also gets a new list that nothing else
        // here uses.
        if (manager == null) {
            AnimationManager manager = new AnimationManager();
            manager.entries = new ArrayList();
            manager.entriesByTarget = new HashMap();
            manager.animator = null;
            manager.isUpdating = false;
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

            manager.animator = animator;

            manager.owner = this;
            ArrayList pendingUpdates = new ArrayList();
            ValueAnimator.AnimatorUpdateListener updateListener =
                    new ToolbarAnimatorListener(1, manager, pendingUpdates);
            animator.addUpdateListener(updateListener);
            Animator.AnimatorListener animatorListener = new w_2(1, manager);
            animator.addListener(animatorListener);
            // Must come before the two getAnimator calls below: getAnimator re-enters
            // ensureInitialized, which would otherwise find manager still null and build managers
            // without end.
            this.manager = manager;
            getAnimator().setInterpolator(DEFAULT_INTERPOLATOR);
            getAnimator().setDuration(300L);
        }
    }

    public final void start() {
        // Starts the parent chain first, so each ancestor's animator starts before this one's.
        if (parent != null) {
            parent.start();
        }
        getAnimator().setStartDelay(getAnimator().getStartDelay());
        getAnimator().start();
        // Cleared only after the animator has started; from here on ensureInitialized throws for
        // this instance.
        reusable = false;
    }

    public final void enqueue(H0_2 request) {
        if (targetState == null) {
            targetState = AnimationTargetState.forTarget(this.target);
        }
        // Overwritten on every call, so the target state points at the most recent request;
        // AnimationManager.updateAnimations drops entries whose request differs from it.
        targetState.pendingRequest = request;
        PreferenceWriter preferenceWriter = (PreferenceWriter) request.c;
        ArrayList<PropertyValue> properties = (ArrayList<PropertyValue>) preferenceWriter.items;
        for (PropertyValue info : properties) {
            Property property = info.property;
            Object currentTarget = this.target;
            // The start value is the live property value at this moment; the cast expects the
            // Property to yield a Float, and unboxing a null result throws.
            AnimationKey key = new AnimationKey(currentTarget, property, (Float) property.get(currentTarget), info.value);
            key.typeEvaluator = null;
            // The interpolator is copied into each key at enqueue time, so later changes to
            // interpolator leave keys already queued untouched.
            key.interpolator = interpolator;
            key.request = request;
            if (this.target == null) {
                throw new IllegalStateException("Cannot enqueue an animation without a valid target. Provide a target using the `target()` method, constructor parameter or animate() builder methods before enqueuing animations.");
            }
            ensureInitialized();
            if (targetState == null) {
                targetState = AnimationTargetState.forTarget(this.target);
            }
            AnimationTargetState animationTargetState = targetState;
            AnimationManager animationManager = manager;
            // managers is a HashSet and AnimationManager equality goes by animator, so repeated
            // enqueues add this manager only once.
            animationTargetState.managers.add(animationManager);
            AnimationEntry entry = new AnimationEntry(key);

            animationManager.entries.add(entry);

            // Each entry goes both into the flat list and into a per-target set; AnimationManager
            // keeps the two in step when it removes entries.
            Set entries = (Set) animationManager.entriesByTarget.get(key.target);
            if (entries == null) {
                entries = new HashSet(1);
                animationManager.entriesByTarget.put(key.target, entries);
            }
            entries.add(entry);

            // Creates the property's tracker now if it is absent.
            animationTargetState.getProperty(key.propertyName, true);
        }
    }

    /**
     * Only when hasTarget is already true does it mark the old state for a hardware layer and set
     * pendingRestart. In every case the target and its shared state are replaced and
     * ensureInitialized runs, so calling this after start() throws.
     */
    public final void setTarget(View target) {
        if (hasTarget) {
            AnimationTargetState animationTargetState = targetState;
            if (animationTargetState != null) {
                animationTargetState.hardwareLayer = true;
            }
            pendingRestart = true;
            hasTarget = true;
        }
        this.target = target;
        AnimationTargetState animationTargetState = AnimationTargetState.forTarget(target);
        targetState = animationTargetState;
        ensureInitialized();
    }

    public AdditiveAnimator(int mode) {
        super(mode);
    }
}
