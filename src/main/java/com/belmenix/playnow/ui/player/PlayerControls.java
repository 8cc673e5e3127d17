/*
 * An empty final class: no fields, no methods, no explicit constructor.
 */
package com.belmenix.playnow.ui.player;

public final class PlayerControls {}
