/*
 * Action arguments naming an activity to show by package name and activity name, alongside the
 * inherited extras map.
 */
package com.belmenix.cmg.model;

import java.io.Serializable;

import companions.ClickHandler;

public final class ArgsShowActivity extends ArgsBase implements Serializable {
	private static final long serialVersionUID = 5338638602304795364L;
	public static final ClickHandler Companion = new ClickHandler();
	
	public String packageName;
	public String activityName;
}
