package com.belmenix.playnow.dependency;

/**
 * Declares no fields or methods, and has only the implicit constructor.
 */
public final class PlaceholderHolder {
    // Intentionally empty class
}
