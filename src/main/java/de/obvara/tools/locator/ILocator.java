package de.obvara.tools.locator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Locates a resource (a file, a folder, bytes in memory...) that can be read and possibly written.
 * The defaults describe a read-only resource that is not a folder.
 */
public interface ILocator {

	default public void delete() throws IOException {
		throw new IOException("can't delete " + getPath());
	}

	public boolean exists();

	/**
	 * The locator of the named child of this folder, <code>null</code> if there are no children.
	 */
	default public ILocator getChild(String name) {
		return null;
	}

	/**
	 * The content.
	 * 
	 * @throws FileNotFoundException
	 *           if the resource does not exist
	 */
	public InputStream getInputStream() throws IOException;

	public long getLength() throws IOException;

	public String getName();

	/**
	 * A stream that replaces the content, creating the resource (and its folder) where needed.
	 */
	default public OutputStream getOutputStream() throws IOException {
		throw new IOException("read only: " + getPath());
	}

	public String getPath();

	default public boolean isDirectory() {
		return false;
	}

	/**
	 * <code>true</code> if the resource was changed since the last {@link #synch()}.
	 */
	default public boolean isOutOfSynch() {
		return false;
	}

	/**
	 * The children of this folder that the filter accepts.
	 */
	default public ILocator[] listLocators(ILocatorNameFilter filter) throws IOException {
		return new ILocator[0];
	}

	/**
	 * Marks the current state of the resource as known.
	 */
	default public void synch() {
	}
}
