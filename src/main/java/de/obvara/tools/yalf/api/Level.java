package de.obvara.tools.yalf.api;

/**
 * The levels a log record is written at, from the finest to the most severe.
 */
public enum Level {
	TRACE, DEBUG, INFO, WARN, SEVERE
}
