/*
 * Serializable data for a push notification: its type, an optional Bubble, title, text, image
 * references, background color and buttons. CmgResponse.toString reports this type when it is set.
 */
package com.belmenix.cmg.model;

import java.io.Serializable;
import java.util.List;

import companions.PlaybackSource;

public final class PushNotification implements Serializable {
	private static final long serialVersionUID = -3932144489658455604L;
	public static final PlaybackSource Companion = new PlaybackSource();
	
	public String type;
	public Bubble bubble;
	public String title;
	public String text;
	public String image;
	public String bigImage;
	public String bgColor;
	public List<PushButton> buttons;
}
