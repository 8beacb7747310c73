/*
 * Persists one named CRL in a folder given by a locator: an XML file holds its name and URL, and a
 * binary file holds the CRL's encoding. createFromLocator reads both files back, createNew starts
 * empty, save writes them, and update replaces the held CRL by downloading it from the URL. Name,
 * URL and CRL are plain mutable fields, so changes reach the files only when save is called.
 */
package de.obvara.security.crl.common;

import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.security.crl.ICRL;
import de.obvara.security.crl.IX509CRL;
import de.obvara.tools.infoset.DocumentTools;
import de.obvara.tools.infoset.ElementFactory;
import de.obvara.tools.infoset.IDocument;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.cert.CRLException;

/**
 * A CRL of a {@link CRLContainer}, stored in its folder as "crl.xml" (name, url) and "crl.crl".
 */
public class CRL implements ICRL {

	private static final String NAME_CONFIG_FILE = "crl.xml"; //$NON-NLS-1$

	private static final String NAME_CRL_FILE = "crl.crl"; //$NON-NLS-1$

	/**
	 * The CRL stored at the locator.
	 */
	public static CRL createFromLocator(ILocator locator) throws IOException {
		CRL crl = new CRL(locator);
		IElement root = DocumentTools.parse(locator.getChild(NAME_CONFIG_FILE)).getRootElement();
		// A missing name attribute falls back to the folder's own name, and a missing url
		// attribute leaves the URL null.
		crl.setName(root.attributeValue("name", locator.getName())); //$NON-NLS-1$
		crl.setUrl(root.attributeValue("url", null)); //$NON-NLS-1$
		ILocator crlFile = locator.getChild(NAME_CRL_FILE);
		// The CRL file is optional, so an entry saved without a CRL still loads, with a null CRL.
		if (crlFile.exists()) {
			crl.setX509CRL(read(crlFile.getInputStream()));
		}
		return crl;
	}

	public static CRL createNew(ILocator locator) {
		return new CRL(locator);
	}

	private static IX509CRL read(InputStream is) throws IOException {
		// Taking the stream as a try resource closes it even when parsing fails, and a parse error
		// becomes an IOException so callers handle a single exception type.
		try (InputStream tmp = is) {
			return X509CertificateFactory.get().createCRL(tmp);
		} catch (CRLException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private final ILocator locator;

	private String name;

	private String url;

	private IX509CRL x509CRL;

	protected CRL(ILocator locator) {
		this.locator = locator;
	}

	public ILocator getLocator() {
		return locator;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public IX509CRL getX509CRL() {
		return x509CRL;
	}

	@Override
	public void save() throws IOException {
		IElement root = ElementFactory.get().createElement("crl"); //$NON-NLS-1$
		root.setAttributeValue("name", name); //$NON-NLS-1$
		// A null URL is left out of the file, so it reads back as null.
		if (url != null) {
			root.setAttributeValue("url", url); //$NON-NLS-1$
		}
		IDocument doc = ElementFactory.get().createDocument();
		doc.setRootElement(root);
		DocumentTools.save(doc, locator.getChild(NAME_CONFIG_FILE));
		// Without a CRL the binary file is not touched, so a file from an earlier save stays on
		// disk.
		if (x509CRL != null) {
			try (OutputStream os = locator.getChild(NAME_CRL_FILE).getOutputStream()) {
				os.write(x509CRL.getEncoded());
			} catch (CRLException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setX509CRL(IX509CRL x509crl) {
		x509CRL = x509crl;
	}

	@Override
	public void update() throws IOException {
		if (url != null) {
			// Without a URL nothing happens; if the download or parse fails, the held CRL is kept,
			// because the exception is thrown before setX509CRL runs.
			setX509CRL(read(new URL(url).openStream()));
		}
	}
}
