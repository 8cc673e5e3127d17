/*
 * Button for in-app notifications that adds a color string to the inherited title, action and
 * params.
 */
package com.belmenix.cmg.model;

import java.io.Serializable;

import companions.AnalyticsCompanion;

public final class InAppButton extends ButtonBase implements Serializable {
	private static final long serialVersionUID = 958276725364114056L;
	public static final AnalyticsCompanion Companion = new AnalyticsCompanion();
	
	public String color;
}
