/*
 * HTTP entity whose content is read from an ILocator each time it is needed. The content type
 * comes from the locator when it implements IMimeTypeSupport, or from the given ContentType, and
 * otherwise stays unset.
 */
package de.obvara.tools.http.httpcomponents;

import de.obvara.tools.content.IMimeTypeSupport;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;

public class LocatorEntity extends AbstractHttpEntity {

	private final ILocator locator;

	public LocatorEntity(ILocator locator) {
		this.locator = locator;
		if (locator instanceof IMimeTypeSupport) {
			setContentType(((IMimeTypeSupport) locator).getContentType());
		}
	}

	public LocatorEntity(ILocator locator, ContentType contentType) {
		this.locator = locator;
		if (contentType != null) {
			setContentType(contentType.toString());
		}
	}

	/**
	 * Each call opens a new stream, which the caller must close; this is why the entity can report
	 * itself as repeatable.
	 */
	@Override
	public InputStream getContent() throws IOException, IllegalStateException {
		return locator.getInputStream();
	}

	@Override
	public long getContentLength() {
		// Returns -1, the entity convention for an unknown length, if the locator cannot report
		// one.
		try {
			return locator.getLength();
		} catch (IOException e) {
			return -1;
		}
	}

	public ILocator getLocator() {
		return locator;
	}

	public boolean isRepeatable() {
		return true;
	}

	public boolean isStreaming() {
		return false;
	}

	public void writeTo(OutputStream os) throws IOException {
		if (os == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		InputStream is = null;
		try {
			is = locator.getInputStream();
			StreamTools.copy(is, os);
		} finally {
			StreamTools.close(is);
		}
	}
}
