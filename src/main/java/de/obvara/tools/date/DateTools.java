package de.obvara.tools.date;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

/**
 * Conversions between the date types, in the system's time zone.
 */
public final class DateTools {

	public static LocalDate toLocalDate(Date date) {
		return date == null ? null : toZonedDateTime(date).toLocalDate();
	}

	public static ZonedDateTime toZonedDateTime(Date date) {
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault());
	}

	private DateTools() {
	}
}
