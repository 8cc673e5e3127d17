/*
 * Button for push notifications; it adds no fields to the inherited title, action and params.
 */
package com.belmenix.cmg.model;

import java.io.Serializable;

import companions.ConstantFactory;

public final class PushButton extends ButtonBase implements Serializable {
	private static final long serialVersionUID = 958276715364114056L;
	public static final ConstantFactory Companion = new ConstantFactory();
}
