package de.obvara.tools.locator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Locates a resource (a file, a folder, bytes in memory...) that can be read and possibly written.
 */
public interface ILocator {

	public void delete() throws IOException;

	public boolean exists();

	/**
	 * The locator of the named child of this folder.
	 */
	public ILocator getChild(String name);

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
	public OutputStream getOutputStream() throws IOException;

	public String getPath();

	public boolean isDirectory();

	/**
	 * <code>true</code> if the resource was changed since the last {@link #synch()}.
	 */
	public boolean isOutOfSynch();

	/**
	 * The children of this folder that the filter accepts.
	 */
	public ILocator[] listLocators(ILocatorNameFilter filter) throws IOException;

	/**
	 * Marks the current state of the resource as known.
	 */
	public void synch();
}
