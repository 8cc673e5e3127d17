package com.belmenix.playnow.model.cast;

/**
 * Declares no members, and has only the implicit default constructor.
 */
public final class CastPlaceholderA {
    // Intentionally empty class
}
