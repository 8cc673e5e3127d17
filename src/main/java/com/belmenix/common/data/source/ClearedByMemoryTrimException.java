/*
 * Checked exception for data cleared under memory pressure.
 */
package com.belmenix.common.data.source;

public final class ClearedByMemoryTrimException extends Exception {
	public ClearedByMemoryTrimException() {
		this(null);
	}
	
	public ClearedByMemoryTrimException(Integer level) {
		super(messageFor(level));
	}
	
	/**
	 * A level of 20 gives "Cleared by onTrimMemory(20)". A null level, which the no-argument
	 * constructor passes, gives "Cleared by onLowMemory()".
	 */
	private static String messageFor(Integer level) {
		final String message = (level != null) ? "Cleared by onTrimMemory(" + level.intValue() + ")" : null;
		return (message != null) ? message : "Cleared by onLowMemory()";
	}
}
