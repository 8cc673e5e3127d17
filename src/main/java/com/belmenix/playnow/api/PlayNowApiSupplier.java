/*
 * Function0 adapter that returns the result of one PlayNowApi getter for the held api. Modes 0 to
 * 6 each pick a specific getter, and any other mode falls through to getObservedDeviceInfo. The
 * mode is final, so an instance always reads from the same source.
 */
package com.belmenix.playnow.api;

import kotlin.jvm.functions.Function0;

public final class PlayNowApiSupplier implements Function0 {
	public final int mode;
	public final PlayNowApi api;
	
	public PlayNowApiSupplier(PlayNowApi api, int mode) {
		this.mode = mode;
		this.api = api;
	}
	
	@Override
	public final Object invoke() {
		switch (mode) {
			case 0:
				return PlayNowApi.getObservedForKidsString(api);
			case 1:
				return PlayNowApi.getObservedActiveProfileId(api);
			case 2:
				return PlayNowApi.getTenantOrNull(api);
			case 3:
				return PlayNowApi.getForKidsString(api);
			case 4:
				return PlayNowApi.createIspTypeDataSource(api);
			case 5:
				return PlayNowApi.getObservedTokenState(api);
			case 6:
				return PlayNowApi.getObservedPlatformParam(api);
			default:
				return PlayNowApi.getObservedDeviceInfo(api);
		}
	}
}
