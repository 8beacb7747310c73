/*
 * Parses a locator's stream into a dom4j-backed document and saves any document back to a locator
 * as pretty-printed XML. Element trees that are not dom4j-based are converted to dom4j before they
 * are written.
 */
package de.obvara.tools.infoset;

import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * Reads and writes XML documents.
 */
public final class DocumentTools {

	public static IDocument parse(ILocator locator) throws IOException {
		try (InputStream is = locator.getInputStream()) {
			SAXReader reader = new SAXReader();
			// Every external DTD or entity resolves to empty input, so the reader does not load
			// files or URLs that the document references.
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			return new Dom4jDocument(reader.read(is));
		} catch (DocumentException e) {
			// Parse failures become an IOException that names the locator; the stream is closed
			// before this exception leaves.
			throw new IOException("can't parse '" + locator.getName() + "'", e);
		}
	}

	/**
	 * Writes the document indented, in UTF-8.
	 */
	public static void save(IDocument document, ILocator locator) throws IOException {
		org.dom4j.Document tmpDocument = document instanceof Dom4jDocument ? ((Dom4jDocument) document).getDocument()
				: null;
		if (tmpDocument == null) {
			// For any other document, a dom4j copy is built from its root element tree.
			tmpDocument = org.dom4j.DocumentHelper.createDocument(Dom4jElement.toDom4j(document.getRootElement()));
		}
		try (OutputStream os = locator.getOutputStream()) {
			org.dom4j.io.XMLWriter writer = new org.dom4j.io.XMLWriter(os, OutputFormat.createPrettyPrint());
			writer.write(tmpDocument);
			writer.flush();
		}
	}

	private DocumentTools() {
	}
}
