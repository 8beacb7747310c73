/*
 * Writes IElement trees as XML through dom4j, converting trees that are not dom4j-based first.
 */
package de.obvara.tools.infoset;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes {@link IElement} trees as XML.
 */
public class XMLWriter {

	private final org.dom4j.io.XMLWriter writer;

	public XMLWriter(Writer writer, OutputFormat format) {
		this.writer = new org.dom4j.io.XMLWriter(writer, format);
	}

	public void write(IElement element) throws IOException {
		writer.write(Dom4jElement.toDom4j(element));
		// Flushes after each element, so the text reaches the target writer at once.
		writer.flush();
	}
}
