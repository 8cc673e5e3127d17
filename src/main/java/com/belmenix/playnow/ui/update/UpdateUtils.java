/*
 * Declares an empty final class carrying no fields or methods.
 */
package com.belmenix.playnow.ui.update;

public final class UpdateUtils {}
