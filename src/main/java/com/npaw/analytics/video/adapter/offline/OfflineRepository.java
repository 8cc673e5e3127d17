/*
 * Contract for offline request storage: an offline-mode switch, a per-request check on whether to
 * keep it, a store call in Kotlin suspend form taking a Continuation, and operations to list,
 * remove and count stored requests.
 */
package com.npaw.analytics.video.adapter.offline;

import com.npaw.analytics.core.data.RequestData;

import java.util.List;

import kotlin.coroutines.Continuation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface OfflineRepository {

    boolean isOfflineEnabled();

    boolean shouldStoreRequest(@NonNull RequestData requestData);

    @Nullable
    Object storeRequest(@NonNull RequestData requestData, @NonNull Continuation<? super Boolean> callback);

    @NonNull
    List<RequestData> getAllOfflineRequest();

    void removeOfflineRequest(@NonNull RequestData requestData);

    int countOfflineRequests();

}
