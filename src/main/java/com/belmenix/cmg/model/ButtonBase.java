/*
 * Abstract serializable base for notification buttons: a title, an action string and an ArgsBase
 * params object with that action's arguments.
 */
package com.belmenix.cmg.model;

import java.io.Serializable;

import companions.CatalogCompanion;

public abstract class ButtonBase implements Serializable {
	private static final long serialVersionUID = -4453810126570887576L;
	public static final CatalogCompanion Companion = new CatalogCompanion();
	
	public String title;
	public String action;
	public ArgsBase params;
}
