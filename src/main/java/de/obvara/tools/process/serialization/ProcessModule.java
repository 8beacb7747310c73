/*
 * Jackson module that registers the process serializers and deserializers and hands each of them
 * this module. Through the module they reach the shared ProcessContext for operation lookup and
 * state mapping. The static lookupStateResolver methods let the closure serializer and
 * deserializer find the nearest enclosing state resolver in the current write or read context.
 * formatDateTime renders dates with the ISO_DATE_TIME pattern.
 */
package de.obvara.tools.process.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.tools.date.DateTools;
import de.obvara.tools.process.model.IProcessStateResolver;
import de.obvara.tools.process.model.ProcessClosure;
import de.obvara.tools.process.model.ProcessContext;
import de.obvara.tools.process.model.ProcessOperation;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.SignStyle;
import java.time.temporal.ChronoField;
import java.util.Date;

/**
 * Manage specific serializers.
 * 
 */
public class ProcessModule extends SimpleModule {

	private final ProcessContext processContext;

	/**
	 * Prints year-month-day, 'T', hour and minute, then seconds and an offset id as nested
	 * optional parts, giving the shape YYYY-MM-DDTHH:mm:ss+01:00. Years with more than four digits
	 * are printed with a sign.
	 */
	public static final DateTimeFormatter ISO_DATE_TIME = new DateTimeFormatterBuilder()
			.parseCaseInsensitive()
			.appendValue(ChronoField.YEAR, 4, 10, SignStyle.EXCEEDS_PAD)
			.appendLiteral('-')
			.appendValue(ChronoField.MONTH_OF_YEAR, 2)
			.appendLiteral('-')
			.appendValue(ChronoField.DAY_OF_MONTH, 2)
			.appendLiteral('T')
			.appendValue(ChronoField.HOUR_OF_DAY, 2)
			.appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR, 2)
			.optionalStart()
			.appendLiteral(':')
			.appendValue(ChronoField.SECOND_OF_MINUTE, 2)
			.optionalStart()
			.appendOffsetId()
			.toFormatter();

	/**
	 * Walks from the innermost output context up to the root and returns the first current value
	 * that implements IProcessStateResolver, or null when none does. The parser overload does the
	 * same for reading.
	 */
	protected static IProcessStateResolver lookupStateResolver(JsonGenerator jgen) {
		JsonStreamContext context = jgen.getOutputContext();
		while (context != null) {
			if (context.getCurrentValue() instanceof IProcessStateResolver) {
				return (IProcessStateResolver) context.getCurrentValue();
			}
			context = context.getParent();
		}
		return null;
	}

	protected static IProcessStateResolver lookupStateResolver(JsonParser parser) {
		JsonStreamContext context = parser.getParsingContext();
		while (context != null) {
			if (context.getCurrentValue() instanceof IProcessStateResolver) {
				return (IProcessStateResolver) context.getCurrentValue();
			}
			context = context.getParent();
		}
		return null;
	}

	public ProcessModule(ProcessContext processContext) {
		this.processContext = processContext;

		addSerializer(new ProcessOperationSerializer(this));
		addSerializer(new ProcessClosureSerializer(this));
		addSerializer(new ProcessCompletionChainSerializer(this));

		addDeserializer(ProcessOperation.class, new ProcessOperationDeserializer(this));
		addDeserializer(ProcessClosure.class, new ProcessClosureDeserializer(this));
	}

	public String formatDateTime(Date date) {
		// A null date passes through as null.
		if (date == null) {
			return null;
		}
		ZonedDateTime dateTime = DateTools.toZonedDateTime(date);
		return ISO_DATE_TIME.format(dateTime);
	}

	public ProcessContext getProcessContext() {
		return processContext;
	}

}
