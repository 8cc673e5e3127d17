/*
 * Serializable base for action arguments, holding a map of extra string key-value pairs that
 * subclasses build on.
 */
package com.belmenix.cmg.model;

import java.io.Serializable;
import java.util.Map;

import companions.BubbleInfo;

public class ArgsBase implements Serializable {
	private static final long serialVersionUID = -4453810126570887576L;
	public static final BubbleInfo Companion = new BubbleInfo();
	
	public Map<String, String> extras;
}
