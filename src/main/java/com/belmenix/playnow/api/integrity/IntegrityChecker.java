package com.belmenix.playnow.api.integrity;

import com.belmenix.playnow.api.integrity.dto.AuthTokenRequest;

public interface IntegrityChecker {
	/**
	 * @return true if device is considered safe, false otherwise.
	 */
	boolean getDeviceIsSafe();
	
	/**
	 * Checks whether device integrity check is in progress.
	 *
	 * @return true if in progress, false otherwise.
	 */
	boolean isPending();
	
	/**
	 * Returns nothing; state is read back through isPending and getDeviceIsSafe.
	 */
	void checkIntegrity(final String env, final AuthTokenRequest accessToken);
}
