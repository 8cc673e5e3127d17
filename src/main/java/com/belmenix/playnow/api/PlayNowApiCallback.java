/*
 * Single Function1 adapter that passes a Result, with the wrapped callback and api, to one of
 * eight static PlayNowApi handlers. The handler is chosen by the mode fixed at construction: modes
 * 0 to 6 each map to one handler, and any other value goes to onVerifyPinResult.
 */
package com.belmenix.playnow.api;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class PlayNowApiCallback implements Function1 {
	public final int mode;
	public final Function1 callback;
	public final PlayNowApi api;
	
	/**
	 * The two-argument constructor always selects mode 3, onAutoLoginRedirect. It takes callback
	 * before api, while the three-argument form takes api first.
	 */
	public PlayNowApiCallback(Function1 callback, PlayNowApi api) {
		this.mode = 3;
		this.callback = callback;
		this.api = api;
	}
	
	public PlayNowApiCallback(PlayNowApi api, Function1 callback, int mode) {
		this.mode = mode;
		this.api = api;
		this.callback = callback;
	}
	
	@Override
	public final Object invoke(Object p1) {
		// p1 is cast to Result without a check, so an argument of another type throws
		// ClassCastException.
		switch (mode) {
			case 0:
				return PlayNowApi.onBackchannelLoginResult(callback, api, (Result)p1);
			case 1:
				return PlayNowApi.onRefreshSubscriberResult(callback, api, (Result)p1);
			case 2:
				return PlayNowApi.onLoginResult(callback, api, (Result)p1);
			case 3:
				return PlayNowApi.onAutoLoginRedirect(callback, api, (Result)p1);
			case 4:
				return PlayNowApi.deliverResult(callback, api, (Result)p1);
			case 5:
				return PlayNowApi.onAutoLoginResult(callback, api, (Result)p1);
			case 6:
				return PlayNowApi.onRefreshSubscriberContextResult(callback, api, (Result)p1);
			default:
				return PlayNowApi.onVerifyPinResult(callback, api, (Result)p1);
		}
	}
}
