/*
 * Final class implementing CoroutineCallback with an empty body, adding no members of its own.
 */
package com.belmenix.playnow.ui.player;

import coroutines.CoroutineCallback;

public final class PlayerEventHandler2 implements CoroutineCallback {}
