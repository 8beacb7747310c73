/*
 * Base for the module's deserializers that keeps the ProcessModule passed in, so subclasses can
 * reach its process context through getModule.
 */
package de.obvara.tools.process.serialization;

import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

public abstract class CommonProcessDeserializer<T>
		extends StdDeserializer<T> {

	public ProcessModule getModule() {
		return module;
	}

	private final ProcessModule module;

	public CommonProcessDeserializer(Class<?> vc, ProcessModule module) {
		super(vc);
		this.module = module;
	}

}
