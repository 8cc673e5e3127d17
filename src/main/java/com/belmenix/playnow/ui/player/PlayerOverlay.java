/*
 * A final class that declares no members of any kind.
 */
package com.belmenix.playnow.ui.player;

public final class PlayerOverlay {}
