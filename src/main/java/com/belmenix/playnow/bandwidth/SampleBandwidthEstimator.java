/*
 * Serializable enum of two modes, SPLIT and COMBINED, whose kotlinx KSerializer is created lazily
 * rather than at class load. Companion.serializer() reads the shared Lazy delegate, so every call
 * after the first gets the same stored serializer instance.
 */
package com.belmenix.playnow.bandwidth;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.belmenix.playnow.ui.tabs.TabsDependencyFactory;

import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public enum SampleBandwidthEstimator {
    SPLIT,
    COMBINED;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion();
    /**
     * PUBLICATION mode lets concurrent first readers each run the initializer, but all of them
     * then see the first value that was stored.
     */
    private static final Lazy cachedSerializerDelegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TabsDependencyFactory(13));

    public static final Lazy getSerializerDelegate() {
        return cachedSerializerDelegate;
    }

    public static final class Companion {
        public final KSerializer<SampleBandwidthEstimator> serializer() {
            return (KSerializer) SampleBandwidthEstimator.getSerializerDelegate().getValue();
        }
    }
}
