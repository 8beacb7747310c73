/*
 * Maps a locator onto a java.io.File. Reads and writes go straight to the file, children are
 * entries inside it, and listing filters the folder's entry names before wrapping each accepted
 * name as a child locator. Change tracking compares the file's last-modified time with the one
 * recorded at the last synch, so no content is compared.
 */
package de.obvara.tools.locator;

import de.obvara.tools.file.FileTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A locator of a file or folder.
 */
public class FileLocator implements ILocator {

	private final File file;

	private String charset;

	/**
	 * -1 means never synched, so isOutOfSynch stays true until synch records a real time.
	 */
	private long synchedModified = -1;

	public FileLocator(File file) {
		this.file = file;
	}

	public FileLocator(String path) {
		this(new File(path));
	}

	@Override
	public void delete() throws IOException {
		FileTools.deleteRecursivly(file, false);
		// The entry is deleted here if it still exists after deleteRecursivly, and a failed delete
		// raises IOException. An entry that is already gone is not an error.
		if (file.exists() && !file.delete()) {
			throw new IOException("can't delete '" + file + "'");
		}
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	public String getCharset() {
		return charset;
	}

	@Override
	public ILocator getChild(String name) {
		return new FileLocator(new File(file, name));
	}

	public File getFile() {
		return file;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	@Override
	public long getLength() throws IOException {
		return file.length();
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// The absolute form makes sure a bare relative name still has a parent folder. The result
		// of mkdirs is ignored, so a failure shows up when FileOutputStream opens.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		return new FileOutputStream(file);
	}

	@Override
	public String getPath() {
		return file.getPath();
	}

	@Override
	public boolean isDirectory() {
		return file.isDirectory();
	}

	@Override
	public boolean isOutOfSynch() {
		// Any difference counts, earlier or later: synched at 1000 and now 2000 gives true. A
		// missing file has time 0, which also differs from -1.
		return file.lastModified() != synchedModified;
	}

	@Override
	public ILocator[] listLocators(ILocatorNameFilter filter) throws IOException {
		List<ILocator> result = new ArrayList<>();
		// list returns null when the file is not a folder or can't be read, and that case yields
		// an empty array.
		String[] names = file.list();
		if (names != null) {
			for (String name : names) {
				// A null filter accepts every entry.
				if (filter == null || filter.accept(this, name)) {
					result.add(getChild(name));
				}
			}
		}
		return result.toArray(new ILocator[result.size()]);
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public void synch() {
		synchedModified = file.lastModified();
	}

	@Override
	public String toString() {
		return file.toString();
	}
}
