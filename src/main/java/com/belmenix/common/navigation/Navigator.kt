package com.belmenix.common.navigation

import f.h1_2

public interface Navigator {

    /**
     * Polled repeatedly by anyTrue, which keeps calling until this returns false.
     */
    @h1_2
    public fun isNavigating(): Boolean

    @get:h1_2
    public val isAtRoot: Boolean

    // Calls isNavigating() repeatedly while it returns true; true if it did so at least once.
    @h1_2
    private fun anyTrue(): Boolean = generateSequence(::isNavigating).takeWhile { it }.count() > 0
}
