/*
 * Jackson converter that turns a deserialized raw Map into an IArgs by handing it to
 * ArgTools.toArgs.
 */
package de.obvara.tools.jackson;

import com.fasterxml.jackson.databind.util.StdConverter;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

import java.util.Map;

public class JavaToArgsConverter extends StdConverter<Map, IArgs> {

	@Override
	public IArgs convert(Map value) {
		return ArgTools.toArgs(value);
	}

}
