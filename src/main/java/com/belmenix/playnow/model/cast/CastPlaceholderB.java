package com.belmenix.playnow.model.cast;

// Empty placeholder class
public final class CastPlaceholderB {
    // Intentionally empty class
}
