package de.obvara.tools.converter;

import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * Converts values between types, by the converters of Spring's default conversion service.
 */
public class ConverterRegistry {

	private static final ConverterRegistry ACTIVE = new ConverterRegistry();

	public static ConverterRegistry get() {
		return ACTIVE;
	}

	private final ConversionService conversionService = DefaultConversionService.getSharedInstance();

	/**
	 * The value as the type; <code>null</code> stays <code>null</code>.
	 * 
	 * @throws ConversionException
	 *           if there is no conversion or it fails
	 */
	public <T> T convert(Object value, Class<T> type) throws ConversionException {
		try {
			return conversionService.convert(value, type);
		} catch (RuntimeException e) {
			throw new ConversionException(e);
		}
	}
}
