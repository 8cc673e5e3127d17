/*
 * Declares an empty final class with no members or logic.
 */
package com.belmenix.playnow.ui.drabevo.tutorial;

public final class DrabeVoTutorialHelper {}
