package com.belmenix.playnow.api.v2.common.dto;

import markers.MappedMarker;

import java.util.List;

/**
 * It is itself a List and also exposes its elements through getItems.
 */
public interface ListDto<T> extends List<T>, MappedMarker {
    List<T> getItems();
}
