/*
 * Serializable abstract state whose serializer is created lazily by RateModuleSerializerProvider
 * case 1. Its companion is built eagerly at class load.
 */
package com.belmenix.playnow.model.rateapp.data;

import app.holder.RateModuleSerializerProvider;

import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.Serializable;

// Serializable abstract class implementation
@Serializable
public abstract class RateModuleState {

    /**
     * In PUBLICATION mode, the provider may run more than once under contention, but only one
     * result is kept.
     */
    public static final kotlin.Lazy lazySerializer =
            kotlin.LazyKt.lazy(
            LazyThreadSafetyMode.PUBLICATION,
            new RateModuleSerializerProvider(1));

    public static final RateModuleState$Companion Companion = new RateModuleState$Companion();
}
