/*
 * Contract for looking up string params by key with per-key suffixes, reading one provider's
 * value, and reloading providers.
 */
package com.npaw.analytics.core.params.repository;

import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ParamsRepository {
     @NonNull
     Map<String, String> getParams(@NonNull List<String> keys, @NonNull Map<String, String> keySuffixes);
     @Nullable
     Object getParam(@NonNull String provider);
     void refreshProviders();
}
