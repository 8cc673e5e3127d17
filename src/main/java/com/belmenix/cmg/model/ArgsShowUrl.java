/*
 * Action arguments that carry one URL string in addition to the extras map inherited from
 * ArgsBase.
 */
package com.belmenix.cmg.model;

import java.io.Serializable;

import companions.ArgsShowUrlCompanion;

public final class ArgsShowUrl extends ArgsBase implements Serializable {
	private static final long serialVersionUID = 958276700364114056L;
	public static final ArgsShowUrlCompanion Companion = new ArgsShowUrlCompanion();
	
	public String url;
}
