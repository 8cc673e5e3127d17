package com.belmenix.common.navigation

import androidx.annotation.MainThread

public interface Navigator {

    /**
     * Polled repeatedly by anyTrue, which keeps calling until this returns false.
     */
    @MainThread
    public fun isNavigating(): Boolean

    @get:MainThread
    public val isAtRoot: Boolean

    // Calls isNavigating() repeatedly while it returns true; true if it did so at least once.
    @MainThread
    private fun anyTrue(): Boolean = generateSequence(::isNavigating).takeWhile { it }.count() > 0
}
