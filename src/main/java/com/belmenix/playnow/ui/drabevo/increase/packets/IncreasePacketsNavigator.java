/*
 * Declares an empty final class; it holds no members or logic.
 */
package com.belmenix.playnow.ui.drabevo.increase.packets;

public final class IncreasePacketsNavigator {}
