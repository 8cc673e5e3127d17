/*
 * Three stream kinds, AUDIO, VIDEO and N_A, with no attached data.
 */
package com.belmenix.config.droppedframes;

public enum StreamType {
	AUDIO, VIDEO, N_A
}
