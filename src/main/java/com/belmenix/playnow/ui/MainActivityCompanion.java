/*
 * Final class that declares no fields and no methods.
 */
package com.belmenix.playnow.ui;

public final class MainActivityCompanion {
}
