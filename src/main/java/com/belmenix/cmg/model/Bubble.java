/*
 * Serializable data for a push notification bubble: its type, title, text, image and big image
 * references, sound and position, all held as plain strings.
 */
package com.belmenix.cmg.model;

import java.io.Serializable;

import companions.NpawRequestListener;

public final class Bubble implements Serializable {
	private static final long serialVersionUID = -3932133389658499604L;
	public static final NpawRequestListener Companion = new NpawRequestListener();
	
	public String type;
	public String title;
	public String text;
	public String image;
	public String bigImage;
	public String sound;
	public String position;
}
