/*
 * Keeps a resource's content in a byte array that this locator replaces as a whole. A write fills
 * a buffer, and the buffer becomes the content only when its stream is closed. Delete drops the
 * array, so exists turns false and reading throws FileNotFoundException. A new locator counts as
 * out of synch until synch is called, and each closed write makes it out of synch again.
 */
package de.obvara.tools.locator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A locator of bytes in memory.
 */
public class ByteArrayLocator implements ILocator {

	private byte[] bytes;

	private final String name;

	private String charset;

	/**
	 * Starts false, so isOutOfSynch is true until the first synch.
	 */
	private boolean synched;

	public ByteArrayLocator(byte[] bytes, String name) {
		this.bytes = bytes;
		this.name = name;
	}

	@Override
	public void delete() {
		bytes = null;
	}

	@Override
	public boolean exists() {
		return bytes != null;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String getCharset() {
		return charset;
	}

	@Override
	public ILocator getChild(String childName) {
		// A child is a new, empty locator that does not exist and shares nothing with this one.
		return new ByteArrayLocator(null, childName);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (bytes == null) {
			throw new java.io.FileNotFoundException(name);
		}
		return new ByteArrayInputStream(bytes);
	}

	@Override
	public long getLength() {
		// A deleted or empty locator reports length 0.
		return bytes == null ? 0 : bytes.length;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public OutputStream getOutputStream() {
		return new ByteArrayOutputStream() {
			@Override
			public void close() throws IOException {
				super.close();
				// The content changes only on close. Until then readers see the old array, and
				// bytes written without a close never arrive.
				bytes = toByteArray();
				synched = false;
			}
		};
	}

	@Override
	public String getPath() {
		return name;
	}


	@Override
	public boolean isOutOfSynch() {
		return !synched;
	}


	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public void synch() {
		synched = true;
	}

	@Override
	public String toString() {
		return name;
	}
}
