package lib.core.kit.common.event

/** A retry asked for from a loading indicator's error state. */
class RetryEvent
