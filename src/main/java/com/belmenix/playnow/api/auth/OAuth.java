/*
 * Single-method contract to authenticate, given a Function1 callback.
 */
package com.belmenix.playnow.api.auth;

import kotlin.jvm.functions.Function1;

public interface OAuth {
	void auth(final Function1 callback);
}
