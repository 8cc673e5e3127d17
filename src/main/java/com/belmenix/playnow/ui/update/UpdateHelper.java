/*
 * Declares an empty final class with no members of its own.
 */
package com.belmenix.playnow.ui.update;

public final class UpdateHelper {}
