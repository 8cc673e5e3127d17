/*
 * Two environments, each holding the lowercase string given to its constructor and read through
 * getValue. getEntries returns a Kotlin EnumEntries built once from values().
 */
package com.belmenix.playnow.api.integrity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IntegrityEnv {
	PROD("production"), DEV("development");
	
	private static final EnumEntries<IntegrityEnv> $ENTRIES = EnumEntriesKt.enumEntries(values());
	private final String value;
	
	IntegrityEnv(String value) {
		this.value = value;
	}
	
	public static EnumEntries<IntegrityEnv> getEntries() {
		return $ENTRIES;
	}
	
	public final String getValue() {
		return this.value;
	}
}
