/*
 * Declares an empty final class with no state or behaviour.
 */
package com.belmenix.playnow.utils;

public final class UtilsHelper {}
