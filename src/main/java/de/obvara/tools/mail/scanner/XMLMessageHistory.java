/*
 * Keeps processed messages in an insertion-ordered map keyed by message id and mirrors that map to
 * an XML file reached through an ILocator. load merges entries from the file, and a missing file
 * is not an error. markProcessed adds an entry and rewrites the whole file. isProcessed rebuilds
 * the map from the file when the locator reports it out of sync. Only sent date, sender and
 * subject are written, so after a reload the key is whatever getId returns for those three fields.
 */
package de.obvara.tools.mail.scanner;

import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.mail.MessagingException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLMessageHistory extends CommonMessageHistory {
	private static final String ELEM_MESSAGES = "messages"; //$NON-NLS-1$

	private static final String ELEM_MESSAGE = "message"; //$NON-NLS-1$

	private static final String ELEM_SENTDATE = "sentdate"; //$NON-NLS-1$

	private static final String ELEM_SENDER = "sender"; //$NON-NLS-1$

	private static final String ELEM_SUBJECT = "subject"; //$NON-NLS-1$

	/**
	 * Insertion order is kept, so the file lists messages in the order they were marked. A
	 * repeated id replaces the data but keeps its position.
	 */
	private Map<String, MessageData> processed = new LinkedHashMap<String, MessageData>();

	private ILocator locator;

	public XMLMessageHistory(ILocator locator) {
		super();
		this.locator = locator;
	}

	/**
	 * Returns "" instead of null when the child element is absent.
	 */
	protected String getElementValue(Element parentElement, String name) {
		String value = null;
		Element element = parentElement.element(name);
		if (element != null) {
			value = element.getText();
		}
		if (value == null) {
			value = ""; //$NON-NLS-1$
		}
		return value;
	}

	public ILocator getLocator() {
		return locator;
	}

	@Override
	protected synchronized boolean isProcessed(MessageData message)
			throws MessagingException {
		if (getLocator().isOutOfSynch()) {
			// Cleared before reloading so that entries removed from the file are dropped as well.
			// Both methods are synchronized so that a reload never overlaps an update.
			processed.clear();
			try {
				load();
			} catch (IOException e) {
				String errorThrow = "Error synchronizing history file.";
				throw new MessagingException(errorThrow, e);
			}
		}
		return processed.containsKey(message.getId());
	}

	public void load() throws IOException {
		// load does not clear the map, so entries read from the file are merged into those already
		// present.
		if (!getLocator().exists()) {
			return;
		}
		SAXReader reader = new SAXReader();
		// external entities are never resolved
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader("")); //$NON-NLS-1$
			}
		});
		InputStream in = null;
		try {
			in = getLocator().getInputStream();
			Document document = reader.read(in);
			Element root = document.getRootElement();
			loadMessages(root);
			// synch is called only after the document has been parsed and read into the map. A
			// parse failure therefore leaves the locator's sync state as it was.
			getLocator().synch();
		} catch (DocumentException e) {
			// Parse errors are converted so that callers only have to handle IOException.
			throw ExceptionTools.createIOException(e.getMessage(), e);
		} finally {
			StreamTools.close(in);
		}
	}

	protected void loadMessages(Element element) throws IOException {
		for (Iterator<Element> it = element.elements(ELEM_MESSAGE).iterator(); it.hasNext();) {
			Element child = (Element) it.next();
			MessageData message = new MessageData();
			message.setSentDate(getElementValue(child, ELEM_SENTDATE));
			message.setSender(getElementValue(child, ELEM_SENDER));
			message.setSubject(getElementValue(child, ELEM_SUBJECT));
			processed.put(message.getId(), message);
		}
	}

	@Override
	protected synchronized void markProcessed(MessageData message)
			throws MessagingException {
		// The entry is added before writing, so it stays in memory even if store fails and the
		// exception is thrown.
		processed.put(message.getId(), message);
		try {
			store();
		} catch (IOException e) {
			// Wraps the IOException with the original as its cause, because markProcessed may only
			// throw MessagingException.
			MessagingException ex = new MessagingException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	protected Element setElementValue(Element parentElement, String name, String value) {
		Element element = parentElement.addElement(name);
		element.setText(value);
		return element;
	}

	/**
	 * Rebuilds the entire document under a "messages" root from the map on each call and
	 * overwrites the file through the locator.
	 */
	public void store() throws IOException {
		Element root = DocumentFactory.getInstance().createElement(
				ELEM_MESSAGES);
		Document document = DocumentFactory.getInstance().createDocument(root);
		writeMessages(root);
		OutputStream out = null;
		try {
			out = getLocator().getOutputStream();
			OutputFormat format = new OutputFormat();
			format.setIndent(true);
			format.setNewlines(true);
			// Text is not trimmed, so leading and trailing whitespace in subjects and senders is
			// preserved.
			format.setTrimText(false);
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(document);
		} finally {
			StreamTools.close(out);
		}
	}

	protected void writeMessages(Element element) throws IOException {
		for (Iterator<MessageData> it = processed.values().iterator(); it.hasNext();) {
			MessageData message = it.next();
			Element child = element.addElement(ELEM_MESSAGE);
			setElementValue(child, ELEM_SENTDATE, message.getSentDate());
			setElementValue(child, ELEM_SENDER, message.getSender());
			setElementValue(child, ELEM_SUBJECT, message.getSubject());
		}
	}
}
