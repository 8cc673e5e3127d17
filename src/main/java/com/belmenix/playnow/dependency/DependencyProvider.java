package com.belmenix.playnow.dependency;

/**
 * Marker interface that adds no members beyond those inherited from E6.h.
 */
public interface DependencyProvider extends E6.h {
}
