package de.obvara.tools.locator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A locator of data that can be read once from a stream; it has no children and can't be written.
 */
public class StreamLocator implements ILocator {

	private final InputStream stream;

	private final String name;

	private final String type;

	/**
	 * @param stream
	 *            the data, <code>null</code> if there is none
	 * @param type
	 *            the kind of data, like a file extension ("p12")
	 */
	public StreamLocator(InputStream stream, String name, String type) {
		this.stream = stream;
		this.name = name;
		this.type = type;
	}


	@Override
	public boolean exists() {
		return stream != null;
	}

	@Override
	public ILocator getChild(String childName) {
		return new StreamLocator(null, childName, null);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (stream == null) {
			throw new FileNotFoundException(name);
		}
		return stream;
	}

	@Override
	public long getLength() {
		return -1;
	}

	@Override
	public String getName() {
		return name;
	}


	@Override
	public String getPath() {
		return name;
	}

	public String getType() {
		return type;
	}





	@Override
	public String toString() {
		return name;
	}
}
