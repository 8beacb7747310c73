/*
 * Keeps CRLs in memory through CRLCache and mirrors them to a directory of .crl files. restore
 * clears the cache and loads each file whose name ends in .crl, ignoring case, skipping unreadable
 * or invalid ones. store rewrites the whole directory, but only if a CRL was added since the last
 * restore or store. addCRL sets the dirty flag and the other two clear it.
 */
package de.obvara.security.crl.common;

import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.security.crl.IX509CRL;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.yalf.api.ILogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CRLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * A simple serializable CRLCache.
 * 
 */
public class DirectoryBasedCRLCache extends CRLCache {

	private static final String CRL = ".crl"; //$NON-NLS-1$

	private static final ILogger Log = PACKAGE.Log;

	/**
	 * Starts true so that the first store writes even if nothing was added.
	 */
	private boolean dirty = true;

	@Override
    public void addCRL(IX509CRL crl) {
		super.addCRL(crl);
		dirty = true;
	}

	public void restore(File directory) {
		// A missing directory returns before clear, so the current entries stay; an existing one
		// replaces them.
		if (!directory.exists()){
			return;
		}
		clear();
		File[] files = directory.listFiles(new FileFilter() {
			@Override
            public boolean accept(File file) {
				return file.getName().toLowerCase().endsWith(CRL);
			}
		});
		if (files == null){
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				IX509CRL crl = (IX509CRL) X509CertificateFactory.get()
						.createCRL(is);
				// This sets dirty, which is reset after the loop because the cache now matches the
				// directory.
				addCRL(crl);
			} catch (IOException ex) {
				// skip unreadable files
			} catch (CRLException ex) {
				// skip invalid CRLs
			} finally {
				StreamTools.close(is);
			}
		}
		dirty = false;
	}

	public void store(File directory) throws IOException {
		if (!dirty) {
			return;
		}
		Collection crls = getCRLs();
		// The directory is wiped and recreated, and files are named by position, e.g. 0.crl,
		// 1.crl; a CRL that fails to encode is logged and its index number is left unused.
		FileTools.deleteRecursivly(directory);
		directory.mkdir();
		int index = 0;
		for (Iterator i = crls.iterator(); i.hasNext();) {
			IX509CRL crl = (IX509CRL) i.next();
			try {
				byte[] crlBytes = crl.getEncoded();
				FileTools.write(new File(directory, String.valueOf(index)
						+ CRL), crlBytes);
			} catch (CRLException ex) {
				Log.warn("failed to serialize CRL", ex); //$NON-NLS-1$
			}
			index++;
		}
		dirty = false;
	}
}
