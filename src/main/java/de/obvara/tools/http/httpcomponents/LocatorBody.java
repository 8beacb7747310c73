/*
 * Multipart content body that streams its data from an ILocator instead of holding it in memory;
 * the filename is the locator's name and the default MIME type is application/octet-stream.
 */
package de.obvara.tools.http.httpcomponents;

import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;

public class LocatorBody extends AbstractContentBody {

	private final ILocator locator;

	private String charset;

	public LocatorBody(ILocator locator) {
		super("application/octet-stream");
		this.locator = locator;
	}

	public LocatorBody(ILocator locator, String contentType) {
		super(contentType);
		this.locator = locator;
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * -1 stands for an unknown length when the locator cannot report one.
	 */
	@Override
	public long getContentLength() {
		try {
			return locator.getLength();
		} catch (IOException e) {
			return -1;
		}
	}

	public String getFilename() {
		return locator.getName();
	}

	public ILocator getLocator() {
		return locator;
	}

	public String getTransferEncoding() {
		return "binary";
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * A new stream is opened from the locator on each call and closed in finally, even when
	 * copying fails.
	 */
	public void writeTo(OutputStream out) throws IOException {
		InputStream is = null;
		try {
			is = locator.getInputStream();
			StreamTools.copy(is, out);
		} finally {
			StreamTools.close(is);
		}
	}
}
