/*
 * Contract for a source that returns a non-null list of provider objects.
 */
package com.npaw.analytics.core.params.repository;

import java.util.List;

import androidx.annotation.NonNull;

public interface ParamsProviders {
     @NonNull
     List<Object> getProviders();
}
