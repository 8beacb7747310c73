package de.obvara.tools.file;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Hands each file of a folder to {@link #basicLoadFile(File, boolean, String)}.
 */
public abstract class FileLoader {

	/**
	 * @param readOnly
	 *            <code>true</code> if the file must not be changed
	 * @param path
	 *            the path of the folder relative to the base directory
	 * @return <code>true</code> if the file was loaded
	 */
	protected abstract boolean basicLoadFile(File file, boolean readOnly, String path);

	/**
	 * Load the files in folder <code>path</code> of <code>baseDir</code> in name order, those of
	 * sub folders too if <code>recursive</code>. A missing folder loads nothing.
	 */
	public void load(File baseDir, String path, boolean readOnly, boolean recursive) throws IOException {
		File dir = new File(baseDir, path);
		File[] files = dir.listFiles();
		if (files == null) {
			if (dir.exists()) {
				throw new IOException("can't list '" + dir + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					load(baseDir, path + "/" + file.getName(), readOnly, true); //$NON-NLS-1$
				}
			} else {
				basicLoadFile(file, readOnly, path);
			}
		}
	}
}
