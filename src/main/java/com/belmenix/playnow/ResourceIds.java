package com.belmenix.playnow;

/**
 * Attribute resource ids of a styleable.
 */
public abstract class ResourceIds {
	/**
	 * One entry, so this attribute sits at index 0 of the styleable.
	 */
	public static final int[] attrs = {2130969110};
}
