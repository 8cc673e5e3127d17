/*
 * Function1 adapter that passes a Result to PollingCall with the held call. Mode 0 goes to
 * onInnerCallbackResult, and any other mode goes to onInitialCallResult.
 */
package com.belmenix.playnow.api;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class PollingCallback implements Function1 {
	public final int mode;
	public final PollingCall call;
	
	public PollingCallback(PollingCall call, int mode) {
		this.mode = mode;
		this.call = call;
	}
	
	@Override
	public final Object invoke(Object m) {
		switch (mode) {
			case 0:
				return PollingCall.onInnerCallbackResult(call, ((Result) m));
			default:
				return PollingCall.onInitialCallResult(call, (Result) m);
		}
	}
}
