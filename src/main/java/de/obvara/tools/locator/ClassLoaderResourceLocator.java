/*
 * Reads a resource through a class loader by its path. Writing and deleting always throw
 * IOException. Existence, the stream and the length are looked up anew on each call and never
 * cached, so a child locator is just a longer path that is checked only when used.
 */
package de.obvara.tools.locator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A read-only locator of a resource of a class loader.
 */
public class ClassLoaderResourceLocator implements ILocator {

	private final ClassLoader classLoader;

	private final String path;

	public ClassLoaderResourceLocator(ClassLoader classLoader, String path) {
		this.classLoader = classLoader;
		this.path = path;
	}

	@Override
	public void delete() throws IOException {
		throw new IOException("can't delete resource " + path); //$NON-NLS-1$
	}

	@Override
	public boolean exists() {
		return classLoader.getResource(path) != null;
	}

	@Override
	public ILocator getChild(String name) {
		// Paths are joined with "/": path "conf" and name "a.xml" give "conf/a.xml".
		return new ClassLoaderResourceLocator(classLoader, path + "/" + name); //$NON-NLS-1$
	}

	@Override
	public InputStream getInputStream() throws IOException {
		InputStream is = classLoader.getResourceAsStream(path);
		// The loader returns null for a missing resource, and that becomes FileNotFoundException
		// as ILocator requires.
		if (is == null) {
			throw new FileNotFoundException(path);
		}
		return is;
	}

	@Override
	public long getLength() throws IOException {
		try (InputStream is = getInputStream()) {
			// The length comes from reading the whole resource and counting its bytes, so each
			// call costs a full read, and a missing resource throws.
			return is.transferTo(OutputStream.nullOutputStream());
		}
	}

	@Override
	public String getName() {
		// Takes the text after the last "/": "conf/a.xml" gives "a.xml". With no "/", lastIndexOf
		// gives -1, so the substring starts at 0 and the whole path is the name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		throw new IOException("can't write resource " + path); //$NON-NLS-1$
	}

	@Override
	public String getPath() {
		return path;
	}





	@Override
	public String toString() {
		return path;
	}
}
