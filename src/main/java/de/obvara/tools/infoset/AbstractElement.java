/*
 * Supplies default XML text and a debug name for element implementations, rendering through the
 * package XMLWriter.
 */
package de.obvara.tools.infoset;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Common base of {@link IElement} implementations.
 */
public abstract class AbstractElement implements IElement {

	@Override
	public String asXML() {
		StringWriter writer = new StringWriter();
		try {
			new XMLWriter(writer, new OutputFormat()).write(this);
		} catch (IOException e) {
			// Writing to a StringWriter does not fail, so the checked exception is rethrown
			// unchecked rather than declared.
			throw new IllegalStateException(e);
		}
		return writer.toString();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getName() + "]";
	}
}
