/*
 * Contract for handling a login URL, given a Function1 callback.
 */
package com.belmenix.playnow.api.auth;

import kotlin.jvm.functions.Function1;

public interface LoginHandler {
	void handleLogin(final String loginUrl, Function1 callback);
}
