/*
 * Serializable data for an in-app notification: its type, title and text, portrait and landscape
 * image references, background and text colors, and its list of buttons.
 */
package com.belmenix.cmg.model;

import java.io.Serializable;
import java.util.List;

import companions.BrightnessHolder;

public final class InAppNotification implements Serializable {
	private static final long serialVersionUID = -3932133389656055604L;
	public static final BrightnessHolder Companion = new BrightnessHolder();
	
	public String type;
	public String title;
	public String text;
	public String image;
	public String landscapeImage;
	public String bgColor;
	public String textColor;
	public List<InAppButton> buttons;
}
