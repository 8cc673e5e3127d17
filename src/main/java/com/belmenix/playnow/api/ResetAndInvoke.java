/*
 * Function0 wrapper with two behaviours chosen by mode. Mode 0 delegates to
 * PlayNowApi.clearAllCookies with the action. Any other mode sets the static
 * AnalyticsSender.enabled flag to false before running the action.
 */
package com.belmenix.playnow.api;

import analytics.AnalyticsSender;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetAndInvoke implements Function0 {
	public final int mode;
	public final Function0 action;
	
	public ResetAndInvoke(Function0 action, int mode) {
		this.mode = mode;
		this.action = action;
	}
	
	@Override
	public final Object invoke() {
		switch (mode) {
			case 0:
				return PlayNowApi.clearAllCookies(action);
			default:
				AnalyticsSender.enabled = false;
				// A null action is tolerated here, and Unit is still returned.
				if (action != null) {
					action.invoke();
				}
				return Unit.INSTANCE;
		}
	}
}
