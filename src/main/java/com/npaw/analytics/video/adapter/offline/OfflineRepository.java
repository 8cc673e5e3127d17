package com.npaw.analytics.video.adapter.offline;

import com.npaw.analytics.core.data.RequestData;

import java.util.List;

import kotlin.coroutines.Continuation;

import pn.d_2;
import pn.e_2;

public interface OfflineRepository {

    boolean isOfflineEnabled();

    boolean shouldStoreRequest(@d_2 RequestData requestData);

    /**
     * Compiled Kotlin suspend signature: returns the Boolean result or a suspension marker, then
     * resumes through the continuation.
     */
    @e_2
    Object storeRequest(@d_2 RequestData requestData, @d_2 Continuation<? super Boolean> callback);

    @d_2
    List<RequestData> getAllOfflineRequest();

    void removeOfflineRequest(@d_2 RequestData requestData);

    int countOfflineRequests();

}
