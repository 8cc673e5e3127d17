/*
 * Declares an empty final class with no state of any kind.
 */
package com.belmenix.playnow.ui.drabevo.dialogs;

public final class DrabeVoDialogsHelper {}
