package com.belmenix.playnow.dependency;

/**
 * Marker interface that adds no members beyond those inherited from ValueStorage.
 */
public interface DependencyProvider<T> extends com.belmenix.common.data.storage.ValueStorage<T> {
}
