/*
 * Contract to authorize through OAuth for a redirect URI, given a callback.
 */
package com.belmenix.playnow.api.auth;

import kotlin.jvm.functions.Function1;

import okhttp3.HttpUrl;

public interface OAuthHandler {
	void authorizeOauth(HttpUrl redirectUri, Function1 callback);
}
