/*
 * Declares an empty final class with no members or behavior.
 */
package com.belmenix.playnow.ui.drabevo.decrease.points;

public final class DecreasePointsPresenter {}
