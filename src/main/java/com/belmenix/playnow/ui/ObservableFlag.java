/*
 * Mutable holder of one boolean, false until set, with no synchronization.
 */
package com.belmenix.playnow.ui;

public final class ObservableFlag {

    public boolean enabled;
}
