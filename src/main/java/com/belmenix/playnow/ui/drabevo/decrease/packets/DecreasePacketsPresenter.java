/*
 * Declares an empty final class holding no fields or methods.
 */
package com.belmenix.playnow.ui.drabevo.decrease.packets;

public final class DecreasePacketsPresenter {}
