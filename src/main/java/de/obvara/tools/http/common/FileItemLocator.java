/*
 * Adapts an uploaded commons-fileupload item to the locator interface. Streams, size, deletion and
 * the name the client sent are all forwarded to the wrapped item.
 */
package de.obvara.tools.http.common;

import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.fileupload.FileItem;

/**
 * The content of an uploaded file part, held in memory or in a temp file.
 */
public class FileItemLocator implements ILocator {

	private final FileItem fileItem;

	public FileItemLocator(FileItem fileItem) {
		this.fileItem = fileItem;
	}

	@Override
	public void delete() {
		// Drops the item's stored content, including any temporary disk file the library made for
		// it.
		fileItem.delete();
	}

	@Override
	public boolean exists() {
		// Answers true without consulting the item.
		return true;
	}


	public FileItem getFileItem() {
		return fileItem;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return fileItem.getInputStream();
	}

	@Override
	public long getLength() {
		return fileItem.getSize();
	}

	/**
	 * The file name the client sent.
	 */
	@Override
	public String getName() {
		return fileItem.getName();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return fileItem.getOutputStream();
	}

	@Override
	public String getPath() {
		// The path is the client file name, so getPath, getName and toString all give the same
		// text.
		return fileItem.getName();
	}





	@Override
	public String toString() {
		return getName();
	}
}
