package de.obvara.spring.tools;

import de.obvara.tools.message.IMessage;

import org.springframework.core.convert.converter.Converter;

/**
 * Converts an IMessage to its text through getString, for Spring conversion.
 */
public class MessageToStringConverter implements Converter<IMessage, String> {

	@Override
	public String convert(IMessage value) {
		return value.getString();
	}

}
