/*
 * Action arguments that add a single market string to the extras map inherited from ArgsBase.
 */
package com.belmenix.cmg.model;

import java.io.Serializable;

import companions.ChunkCallback;

public final class ArgsMarket extends ArgsBase implements Serializable {
	private static final long serialVersionUID = -7677740110943532595L;
	public static final ChunkCallback Companion = new ChunkCallback();
	
	public String market;
}
