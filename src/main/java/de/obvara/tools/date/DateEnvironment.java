/*
 * Gives the application one shared clock; now() returns a new Date of the current system time.
 */
package de.obvara.tools.date;

import java.util.Date;

/**
 * The clock of the application.
 */
public class DateEnvironment {

	private static final DateEnvironment ACTIVE = new DateEnvironment();

	public static DateEnvironment get() {
		return ACTIVE;
	}

	public Date now() {
		return new Date();
	}
}
