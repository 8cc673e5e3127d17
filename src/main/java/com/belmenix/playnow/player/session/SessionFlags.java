/*
 * Final class that declares no fields and no methods.
 */
package com.belmenix.playnow.player.session;

public final class SessionFlags {
}
