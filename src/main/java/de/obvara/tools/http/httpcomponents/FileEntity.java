/*
 * Subclass of the library file entity whose only addition is a getter for the protected file it
 * sends.
 */
package de.obvara.tools.http.httpcomponents;

import java.io.File;

import org.apache.http.entity.ContentType;

public class FileEntity extends org.apache.http.entity.FileEntity {

	public FileEntity(File file) {
		super(file);
	}

	public FileEntity(File file, ContentType contentType) {
		super(file, contentType);
	}

	public File getFile() {
		return file;
	}

}
