package de.obvara.spring.tools;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

import java.util.Map;

import org.springframework.core.convert.converter.Converter;

/**
 * Turns a raw Map into IArgs by delegating to ArgTools.toArgs, for use in Spring conversion.
 */
public class MapToArgsConverter implements Converter<Map, IArgs> {

	@Override
	public IArgs convert(Map value) {
		return ArgTools.toArgs(value);
	}

}
